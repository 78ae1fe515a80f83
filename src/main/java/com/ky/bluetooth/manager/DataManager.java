/*
 * Routes traffic between the app and one BLE device. connectBluetooth picks the write and read
 * characteristics out of the discovered GATT lists and turns on notifications, and the send
 * methods put 19-byte frames on the write characteristic. setResult takes each incoming frame,
 * hands it to the parser singleton chosen by its function code, and then fires that parser's
 * callback. The single instance holds the service, the two characteristics and one listener per
 * reply type, so connectBluetooth must run before any send. sendMessage and the once-a-second
 * advance query write under the instance lock, so their setValue-then-write pairs do not
 * interleave.
 */
package com.ky.bluetooth.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.ky.bluetooth.BluetoothLeService;
import com.ky.bluetooth.DataUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DataManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same service, characteristics and callbacks.
     */
    private static DataManager dataManager = new DataManager();
    private String TAG = "DataManager";

    /**
     * Compared with the text of each characteristic UUID in connectBluetooth; READ_UUID picks the
     * characteristic that gets notifications, WRITE_UUID the one every frame is written to.
     */
    public static final String READ_UUID = "0000ffe4-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ffe9-0000-1000-8000-00805f9b34fb";

    /**
     * 读写数据的服务
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * 读特征数据
     */
    private BluetoothGattCharacteristic mBluetoothGattCharacteristicRead;
    /**
     * 写特征数据
     */
    private BluetoothGattCharacteristic mBluetoothGattCharacteristicWrite;

    /**
     * Kept as passed to connectBluetooth; only the scan in that method reads it.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;

    /**
     * Fired with connectSucceed from the background thread started in connectBluetooth, just
     * before notifications are enabled.
     */
    private ConnectStatusCallback mConnectStatusCallback;
    /**
     * setResult fires each of these after its parser has stored the frame. Each setter replaces
     * the previous listener, and a null field just skips the call.
     */
    private ConfigControllerDataCallback mConfigControllerDataCallback;
    private CommonSettingQueryDataCallback mCommonSettingQueryDataCallback;
    private FactorySettingQueryDataCallback mFactorySettingQueryDataCallback;
    private AdvanceInfoCallback mAdvanceInfoCallback;

    /**
     * The Timer is created once and reused. The task is null whenever no advance query is
     * scheduled, which is how sendQueryAdvanceInfo avoids scheduling a second one.
     */
    private Timer timerForQueryAdvance = null;
    private TimerTask timerTaskForQueryAdvance = null;

    public static DataManager getInstance() {
        return dataManager;
    }

    private DataManager() {
    }

    public void setmConfigControllerDataCallback(ConfigControllerDataCallback mConfigControllerDataCallback) {
        this.mConfigControllerDataCallback = mConfigControllerDataCallback;
    }

    public void setmCommonSettingQueryDataCallback(CommonSettingQueryDataCallback mCommonSettingQueryDataCallback) {
        this.mCommonSettingQueryDataCallback = mCommonSettingQueryDataCallback;
    }

    public void setmFactorySettingQueryDataCallback(FactorySettingQueryDataCallback mFactorySettingQueryDataCallback) {
        this.mFactorySettingQueryDataCallback = mFactorySettingQueryDataCallback;
    }

    public void setmAdvanceInfoCallback(AdvanceInfoCallback mAdvanceInfoCallback) {
        this.mAdvanceInfoCallback = mAdvanceInfoCallback;
    }

    /**
     * 连接成功 开启接收数据的通知
     */
    private void heatReceiver() {
        // Both fields are set by connectBluetooth; if either is still null, this does nothing.
        if (mBluetoothLeService != null && mBluetoothGattCharacteristicRead != null) {
            mBluetoothLeService.setCharacteristicNotification(mBluetoothGattCharacteristicRead, true);
        }
    }


    /**
     * Dispatches one received frame. The parser for the function code keeps the array and its
     * contents are logged as hex; only then is the matching callback fired, so the listener reads
     * fresh values from the parser singleton. Null, empty and unknown-code frames are ignored.
     */
    public void setResult(byte[] data) {
        if (data != null && data.length > 0) {
            // Byte 1 holds the function code, the same position the send frames use. Masking with
            // 0xff compares it unsigned, which for the codes 0x5B to 0x5E gives the same value as
            // the signed byte.
            int function_code = data[1] & 0xff;
            switch (function_code) {
                case ControllerDataParseKY.FUNCTION_CODE_SEND:
                    ControllerDataParseKY.getInstance().parseData(data);
                    Log.i(TAG, "server_return=\n" + ControllerDataParseKY.getInstance().toString());
                    if (mConfigControllerDataCallback != null) {
                        mConfigControllerDataCallback.result();
                    }
                    break;
                // Replies to the common and factory setting frames only read byte 2; no parser or
                // callback runs for them.
                case SendCommonSetting.FUNCTION_CODE_SEND:
                {
                    byte result = data[2];
                    break;
                }
                case SendFactorySetting.FUNCTION_CODE_SEND:
                {
                    byte result = data[2];
                    break;
                }
                case QueryCommonSettingConfigDataParse.FUNCTION_CODE_SEND:
                    QueryCommonSettingConfigDataParse.getInstance().parseData(data);
                    Log.i(TAG, "QueryCommonSetting_return=\n" + QueryCommonSettingConfigDataParse.getInstance().toString());
                    if (mCommonSettingQueryDataCallback != null) {
                        mCommonSettingQueryDataCallback.result();
                    }
                    break;
                case QueryFactorySettingConfigDataParse.FUNCTION_CODE_SEND:
                    QueryFactorySettingConfigDataParse.getInstance().parseData(data);
                    Log.i(TAG, "QueryCommonSetting_return=\n" + QueryFactorySettingConfigDataParse.getInstance().toString());
                    if (mFactorySettingQueryDataCallback != null) {
                        mFactorySettingQueryDataCallback.result();
                    }
                    break;
                case ControllerAdvanceDataParseKY.FUNCTION_CODE_SEND:
                    ControllerAdvanceDataParseKY.getInstance().parseData(data);
                    Log.i(TAG, "ControllerAdvanceData_return=\n" + ControllerAdvanceDataParseKY.getInstance().toString());
                    if (mAdvanceInfoCallback != null) {
                        mAdvanceInfoCallback.result();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface CommonSettingQueryDataCallback {
        public abstract void result();
    }

    public interface FactorySettingQueryDataCallback {
        public abstract void result();
    }

    public interface ConfigControllerDataCallback {
        public abstract void result();
    }

    public interface AdvanceInfoCallback {
        public abstract void result();
    }

    public interface ConnectStatusCallback {
        public abstract void connectSucceed();

        public abstract void connectFail();
    }

    public void sendQueryCommonSettingConfig() {
        // Query frame: start byte, function code 0x5D, bytes 2 to 17 zero, and byte 18 from
        // DataUtils.getSumByte, computed while byte 18 is still zero. Needs connectBluetooth to
        // have found the write characteristic first.
        byte[] sendQueryData = new byte[19];
        for (int i = 0; i < 19; i++) {
            sendQueryData[i] = 0;
        }
        sendQueryData[0] = ControllerDataParseKY.START_BYTE;
        sendQueryData[1] = QueryCommonSettingConfigDataParse.FUNCTION_CODE_SEND;
        sendQueryData[18] = DataUtils.getSumByte(sendQueryData);
        mBluetoothGattCharacteristicWrite.setValue(sendQueryData);
        mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite);
    }

    public void sendQueryFactorySettingConfig() {
        // Same layout as the common query but with function code 0x5E, the code setResult routes
        // to QueryFactorySettingConfigDataParse.
        byte[] sendQueryData = new byte[19];
        for (int i = 0; i < 19; i++) {
            sendQueryData[i] = 0;
        }
        sendQueryData[0] = ControllerDataParseKY.START_BYTE;
        sendQueryData[1] = QueryFactorySettingConfigDataParse.FUNCTION_CODE_SEND;
        sendQueryData[18] = DataUtils.getSumByte(sendQueryData);
        mBluetoothGattCharacteristicWrite.setValue(sendQueryData);
        mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite);

    }

    /**
     * Starts repeating the advance-info query with delay 0 and period 1000 ms, so one frame goes
     * out at once and then one per second on the timer thread until cancelConfigController. A call
     * while a task is scheduled does nothing, and a call before the write characteristic is found
     * only logs.
     */
    public void sendQueryAdvanceInfo() {
        if (mBluetoothGattCharacteristicWrite != null) {
            if (timerTaskForQueryAdvance == null) {
                if (timerForQueryAdvance == null) {
                    timerForQueryAdvance = new Timer();
                }
                // A fresh TimerTask is built each time because a cancelled TimerTask cannot be
                // scheduled again.
                timerTaskForQueryAdvance = new TimerTask() {
                    @Override
                    public void run() {
                        byte[] sendQueryData = new byte[19];
                        for (int i = 0; i < 19; i++) {
                            sendQueryData[i] = 0;
                        }
                        sendQueryData[0] = ControllerDataParseKY.START_BYTE;
                        sendQueryData[1] = ControllerAdvanceDataParseKY.FUNCTION_CODE_SEND;
                        sendQueryData[18] = DataUtils.getSumByte(sendQueryData);
                        // one frame at a time on the shared characteristic, as sendMessage does
                        synchronized (DataManager.this) {
                            mBluetoothGattCharacteristicWrite.setValue(sendQueryData);
                            mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite);
                        }
                        Log.d(TAG, "sendMessageForQueryAdvance() write value=" + new String(sendQueryData));
                    }
                };
                timerForQueryAdvance.schedule(timerTaskForQueryAdvance, 0, 1000);
            }
        } else {
            Log.d(TAG, "sendMessageForConfigFactoryParameter() mBluetoothGattCharacteristic=null");
        }

    }

    /**
     * 发送数据
     */
    public void sendMessage(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder(data.length);
        for (int i = 0; i < data.length; i++) {
            byte byteChar = data[i];
            stringBuilder.append(String.format("%02X ", byteChar));
        }
        // Takes the same instance lock as the advance-query task, so another thread cannot change
        // the characteristic value between this setValue and its write.
        synchronized (this) {
            mBluetoothGattCharacteristicWrite.setValue(data);
            mBluetoothLeService.wirteCharacteristic(mBluetoothGattCharacteristicWrite);
        }
    }

    /**
     * Cancels only the task and clears the field so sendQueryAdvanceInfo can schedule a new one;
     * the Timer thread stays for reuse.
     */
    public void cancelConfigController() {
        if (timerTaskForQueryAdvance != null) {
            timerTaskForQueryAdvance.cancel();
            timerTaskForQueryAdvance = null;
        }
    }

    /**
     * Stores the service and scans every characteristic in every list. When several share a UUID,
     * the last one seen wins, and a UUID not found leaves the earlier field value in place. The
     * callback and the notification setup run on a new thread, so this method returns before they
     * finish.
     */
    @SuppressLint("NewApi")
    public void connectBluetooth(BluetoothLeService mBluetoothLeService, ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics) {
        this.mBluetoothLeService = mBluetoothLeService;
        this.mGattCharacteristics = mGattCharacteristics;
        // 初始化特征数据
        for (int i = 0; i < mGattCharacteristics.size(); i++) {
            for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                BluetoothGattCharacteristic tempBluetoothGattCharacteristic = mGattCharacteristics
                        .get(i).get(j);
                if (tempBluetoothGattCharacteristic.getUuid().toString()
                        .equals(WRITE_UUID)) {
                    mBluetoothGattCharacteristicWrite = tempBluetoothGattCharacteristic;
                }
                if (tempBluetoothGattCharacteristic.getUuid().toString()
                        .equals(READ_UUID)) {
                    mBluetoothGattCharacteristicRead = tempBluetoothGattCharacteristic;
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "已经连接上设备");
                if (mConnectStatusCallback != null) {
                    mConnectStatusCallback.connectSucceed();
                }
                heatReceiver();
            }
        }).start();
    }


}
