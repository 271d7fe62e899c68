package com.ixvotec.internalpush.ipc;

import com.ixvotec.internalpush.IxvoTecSDK;

/**
 * 云端配置地址
 */
public class IpcCloudHelper {
    private static final IpcCloudHelper sInstance = new IpcCloudHelper();

    public static IpcCloudHelper getInstance() {
        return sInstance;
    }

    // the cloud config url (meta-data) followed by suffix, null when the url is not set
    public String innpush_getUrl(String suffix) {
        String url = IxvoTecSDK.getMetaData(IxvoTecSDK.META_CLOUD_CONFIG_URL);
        return url == null ? null : url + suffix;
    }
}
