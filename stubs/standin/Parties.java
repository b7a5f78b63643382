/*
 * Starts the stand-ins of the app's outside parties on this machine, once per process: the MQTT broker, the cloud
 * server (with the IR code files) and the hub / Wi-Fi device stand-in. Used by the start command and the tests.
 */
package standin;

public class Parties {
    public static Broker broker;
    public static CloudServer cloud;
    public static HubStandIn hub;

    public static synchronized void start() throws Exception {
        if (broker != null) return;
        broker = new Broker();
        broker.start(Integer.getInteger("greensmart.mqtt.port", 1883));
        cloud = new CloudServer();
        cloud.start(Integer.getInteger("greensmart.cloud.port", 8085));
        hub = new HubStandIn();
        hub.start(Integer.getInteger("greensmart.hub.port", 20011), Integer.getInteger("greensmart.hub.tcp.port", 20000),
                "tcp://127.0.0.1:" + Integer.getInteger("greensmart.mqtt.port", 1883));
    }
}
