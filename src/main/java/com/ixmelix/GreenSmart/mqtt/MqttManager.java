package com.ixmelix.GreenSmart.mqtt;

import android.text.TextUtils;
import android.util.Log;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.util.HttpUrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The app's one MQTT connection. Commands for a hub or Wi-Fi device are published on
 * "/local/demo001:&lt;uid&gt;"; replies arrive on "/+/&lt;uid&gt;" (and the /T, /V, /S sub-topics)
 * and are handled by MqttCallbackBus. APP.app.socketid is 0 while connected and -1 otherwise,
 * which is what lets HostApis send over MQTT.
 */
public class MqttManager {

    private static final String TAG = "MqttManager";
    private static MqttManager mInstance = null;

    private volatile MqttAsyncClient client;

    private MqttManager() {
    }

    public static synchronized MqttManager getInstance() {
        if (mInstance == null) {
            mInstance = new MqttManager();
        }
        return mInstance;
    }

    /**
     * Connects to the broker (HttpUrlUtils.URL, or tcp://HttpUrlUtils.readurl:1883 while that is
     * unset) and subscribes "/+/&lt;uid&gt;" for every stored hub and Wi-Fi device. Blocks until
     * connected or failed, so callers run it on a worker thread.
     */
    public synchronized void creatConnect() {
        if (client != null && client.isConnected()) {
            return;
        }
        try {
            if (client == null) {
                String url = TextUtils.isEmpty(HttpUrlUtils.URL)
                        ? "tcp://" + HttpUrlUtils.readurl + ":1883" : HttpUrlUtils.URL;
                MqttAsyncClient c = new MqttAsyncClient(url, MqttAsyncClient.generateClientId(),
                        new MemoryPersistence());
                c.setCallback(new MqttCallbackBus() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        APP.app.socketid = -1;
                        super.connectionLost(cause);
                    }
                });
                client = c;
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            client.connect(options).waitForCompletion();
            APP.app.socketid = 0;
            Log.e(TAG, "creatConnect: connected " + client.getServerURI());
            HostList.connectAll();
            subscribeStored();
        } catch (MqttException e) {
            Log.e(TAG, "creatConnect: " + e);
        }
    }

    private void subscribeStored() {
        List<String> topics = new ArrayList<String>();
        for (HostEntity host : new HostList().getList()) {
            if (!TextUtils.isEmpty(host.getHostItem().getUid())) {
                topics.add("/+/" + host.getHostItem().getUid());
            }
        }
        for (DeviceEntity device : DeviceList.getUserDeviceList().getList()) {
            // Wi-Fi devices (panels 3001 and up) talk over MQTT by their own number
            if (device.getDeviceItem().getPanel_id() > 3000
                    && !TextUtils.isEmpty(device.getDeviceItem().getNo())) {
                topics.add("/+/" + device.getDeviceItem().getNo());
            }
        }
        for (String topic : topics) {
            subscribe(topic, 1);
        }
    }

    /**
     * Whether the broker connection is up; when it is not, a new connect is started on its own
     * thread.
     */
    public boolean isConnect() {
        if (client != null && client.isConnected()) {
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                creatConnect();
            }
        }).start();
        return false;
    }

    /**
     * Queues the message for sending; false when not connected or the client refuses it.
     */
    public boolean publish(String topic, int qos, byte[] payload) {
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected()) {
            Log.e(TAG, "publish: not connected " + topic);
            return false;
        }
        try {
            c.publish(topic, payload, qos, false);
            return true;
        } catch (MqttException e) {
            Log.e(TAG, "publish: " + e);
            return false;
        }
    }

    public void subscribe(String topic, int qos) {
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected()) {
            Log.e(TAG, "subscribe: not connected " + topic);
            return;
        }
        try {
            c.subscribe(topic, qos);
        } catch (MqttException e) {
            Log.e(TAG, "subscribe: " + e);
        }
    }

    public void unsubscribe(String topic) {
        MqttAsyncClient c = client;
        if (c == null || !c.isConnected()) {
            return;
        }
        try {
            c.unsubscribe(topic);
        } catch (MqttException e) {
            Log.e(TAG, "unsubscribe: " + e);
        }
    }

    /**
     * Closes the broker connection; throws when there is none.
     */
    public void disConnect() throws MqttException {
        APP.app.socketid = -1;
        if (client == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        client.disconnect();
    }
}
