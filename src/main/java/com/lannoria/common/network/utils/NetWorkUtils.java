package com.lannoria.common.network.utils;

import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.report.ReportManager;

public class NetWorkUtils {

    /** A probed URL that could not be reached, as event 34008. */
    public static void reportFailRequest(String url, String msg) {
        ReportManager.getInstance().eventReport(ReportConstant.HTTP_REPORT_STUFF, ReportConstant.TEST_URL_TIME_REPORT, url + "#" + msg);
    }
}
