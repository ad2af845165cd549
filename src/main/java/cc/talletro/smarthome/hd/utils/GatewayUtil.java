/*
 * Checks gateway IDs with the SDK's own validator and finds the gateway record with a given ID in
 * a collection of records. The lookup scans in iteration order and returns the first record whose
 * ID matches.
 */
package cc.talletro.smarthome.hd.utils;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.util.StringUtil;

import java.util.Collection;

public class GatewayUtil {

    /**
     * 是否是有效的网关ID
     */
    public static boolean isValideGwID(String gwID) {
        return NetSDK.checkGwId(gwID);
    }

    /**
     * 从一组网关的列表中根据ID找到对应的网关信息
     *
     * @param gwID 网关ID对应的属性
     * @param data 原始列表
     * @return 找到的网关记录
     */
    public static GatewayInfo findExistGatewayInfo(String gwID, Collection<GatewayInfo> data) {
        // Returns null without scanning when the ID is null, empty or rejected by the SDK check,
        // or when the collection is null or empty. After the scan, null also means that no record
        // matched.
        if (StringUtil.isNullOrEmpty(gwID) || !isValideGwID(gwID) || data == null || data.isEmpty()) return null;
        GatewayInfo ret = null;
        for (GatewayInfo info : data) {
            if (StringUtil.equals(info.getGwID(), gwID)) {
                ret = info;
                break;
            }
        }
        return ret;
    }

}
