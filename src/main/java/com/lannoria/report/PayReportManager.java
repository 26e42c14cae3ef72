/*
 * Sends payment result reports and keeps the failed ones in the MMKV store "ZG_PAY_REPORT" for
 * retry. init must run first: it initializes MMKV, keeps the application context and starts a
 * shared timer. The timer waits 5 s and then, every 10 s while the device is connected, resends
 * every cached event. A failed report is saved under a millisecond key. A retry removes the key on
 * success and, on failure, rewrites it with the new error text.
 */
package com.lannoria.report;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.log.ZGLog;
import com.melrevo.net.INetworkListener;
import com.melrevo.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayReportManager {

    private static final String TAG = PayReportManager.class.getSimpleName();

    private Context context;

    /**
     * Created lazily on first getInstance call.
     */
    private static PayReportManager instance;

    public static PayReportManager getInstance() {
        if (instance == null) {
            instance = new PayReportManager();
        }
        return instance;
    }

    /**
     * Must run before report or a flush, since both open the MMKV store and the timer task reads
     * context.
     */
    public void init(Context context) {
        MMKV.initialize(context);
        this.context = context.getApplicationContext();
        reportTrigger();
    }

    private static TimerTask task;
    /**
     * Static, so every instance shares one timer thread.
     */
    private static final Timer timer = new Timer();

    private void reportTrigger() {
        task = new TimerTask() {
            @Override
            public void run() {
                if (AndroidUtils.isConnected(context)) {
                    reportFlushPayEvent();
                }
            }
        };

        // First run after 5000 ms, then every 10000 ms.
        timer.schedule(task, 5000, 10000);
    }

    public void report(ZGPayInfo payInfo, int payType, String paymentId, ZGErrorCode code, String msg) {
        report(payInfo, payType, paymentId, code.getCode(), msg);
    }

    /**
     * A successful send leaves nothing behind; the event is stored only from onError.
     */
    public void report(final ZGPayInfo payInfo, final int payType, final String paymentId, final int code, final String msg) {

        final PayEvent event = new PayEvent(payInfo, payType, paymentId, code, msg, "");

        new RequestApi().notifyPayResult(event, new INetworkListener() {
            @Override
            public void onFinished(JSONObject jsonObj) {

            }

            @Override
            public void onError(String errMsg) {
                ZGLog.e(TAG, "上传失败: " + errMsg);
                savePayEvent(event, errMsg);
            }
        });
    }

    private void savePayEvent(PayEvent event, String errorReportMsg) {
        // Keyed by current milliseconds; a key already taken moves on to the next millisecond, so a
        // second failure in the same millisecond does not replace the first.
        long id = System.currentTimeMillis();
        while (MMKV.mmkvWithID("ZG_PAY_REPORT").decodeParcelable(String.valueOf(id), PayEvent.class) != null) {
            id++;
        }
        savePayEvent(String.valueOf(id), event, errorReportMsg);
    }

    private void savePayEvent(String id, PayEvent event, String errorReportMsg) {
        ZGLog.e(TAG, "保存上报信息 event: "+ event+" errorMsg: "+errorReportMsg);
        // 保存到上报失败缓存
        if (!errorReportMsg.isEmpty()) {
            // Prefixes the storage key, so id "12345" and error "timeout" give "12345:timeout". A
            // retry that fails replaces the earlier text, and an empty error keeps it.
            event.setErrorReportMsg(id + ":" + errorReportMsg);
        }

        // Writing the same key again overwrites the stored event, so a retry does not add a second
        // entry.
        MMKV.mmkvWithID("ZG_PAY_REPORT").encode(id, event);
    }

    private Map<String, PayEvent> loadPayEvents() {
        Map<String, PayEvent> result = new HashMap<>();
        MMKV mmkv = MMKV.mmkvWithID("ZG_PAY_REPORT");
        // A null key list leaves the result empty.
        if (mmkv.allKeys() != null) {
            for (String id : mmkv.allKeys()) {
                // Keys whose value cannot be decoded are left out of the result.
                PayEvent event = mmkv.decodeParcelable(id, PayEvent.class);
                if (event != null) {
                    result.put(id, event);
                }
            }
        }
        return result;
    }

    public void reportFlushPayEvent() {

        // Works on a snapshot: events saved after this load wait for the next timer run.
        Map<String, PayEvent> payMap = loadPayEvents();
        if (!payMap.isEmpty()) {
            ZGLog.e(TAG, "cache pay events:" + payMap);
        }
        // 将缓存中的上报数据进行上报
        for (final Map.Entry<String, PayEvent> entry : payMap.entrySet()) {
            // Sends each event on its own request, and each callback acts only on its own key.
            new RequestApi().notifyPayResult(entry.getValue(), new INetworkListener() {
                @Override
                public void onFinished(JSONObject jsonObj) {
                    // 成功之后删除缓存中的上报数据
                    cleanPayEvent(entry.getKey());
                }

                @Override
                public void onError(String errMsg) {
                    // 仍然没有上报成功
                    savePayEvent(entry.getKey(), entry.getValue(), errMsg);
                }
            });

        }

    }

    /**
     * Deletes only the given key and leaves the other cached events in place.
     */
    private void cleanPayEvent(String id) {
        MMKV.mmkvWithID("ZG_PAY_REPORT").remove(id);
    }


}
