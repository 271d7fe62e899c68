package com.ixvotec.internalpush.video.videointerface;

/**
 * 宿主提供视频云端数据
 */
public interface IInnerPushVideoCallBack {
    // the section's json (see ParseCloudDataBase for its fields)
    String getVideoCofigData(String section);

    void onDataUpdate(int type);
}
