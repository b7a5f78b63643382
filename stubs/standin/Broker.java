/*
 * Stand-in for the MQTT broker the app's hubs and Wi-Fi devices meet on: the served Moquette broker, in process,
 * on 127.0.0.1 (port 1883 unless the setting greensmart.mqtt.port says otherwise), memory only, anonymous.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

public class Broker {
    private Server server;

    public void start(int port) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");        // else the broker reports itself to its maker's server
        server = new Server();
        server.startServer(new MemoryConfig(p));
    }

    public void stop() {
        server.stopServer();
    }
}
