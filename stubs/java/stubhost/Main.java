// Example host: stands in for the game and Fabric Loader starting a client mod. Sets the game folder, builds
// the client stand-in, creates the client entrypoints named in fabric.mod.json and calls onInitializeClient,
// fires CLIENT_STARTED, then opens the registered LumiLib mod's screen (or runs one of its settings actions,
// --action ID) and draws frames into an AWT window until it is closed.
package stubhost;

import com.gardatix.lumilib.api.LumiLibApi;
import com.gardatix.lumilib.api.LumiMod;
import com.gardatix.lumilib.api.SettingsPage;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("stubhost");
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    private Main() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        Path assets = Path.of("stubs", "vanilla");
        String username = "Player";
        String action = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (i + 1 >= args.length) usage("missing value after " + a);
            switch (a) {
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--assets" -> assets = Path.of(args[++i]);
                case "--username" -> username = args[++i];
                case "--action" -> action = args[++i];
                default -> usage("unknown argument " + a);
            }
        }
        gameDir = gameDir.toAbsolutePath().normalize();
        assets = assets.toAbsolutePath().normalize();
        if (!Files.isDirectory(assets.resolve("assets")))
            LOGGER.warn("No assets folder under {}: the default resources will be empty", assets);

        // This thread is the client (render) thread from here on, as in the game.
        Thread.currentThread().setName("Render thread");
        Files.createDirectories(gameDir);
        FabricLoader.getInstance().setGameDir(gameDir);
        class_310 client = new class_310(gameDir, assets, username);

        List<ClientModInitializer> entrypoints =
                FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        for (ClientModInitializer init : entrypoints) {
            LOGGER.info("Initialising {}", init.getClass().getName());
            init.onInitializeClient();
        }

        if (GraphicsEnvironment.isHeadless()) {
            LOGGER.error("No display to open the window on (start it under xvfb-run -a where there is none)");
            System.exit(1);
        }
        HostWindow window = new HostWindow(client, "Example host");
        client.field_1774.useSystemClipboard(true);
        window.show();

        // Fired by hand here, once the window is showing; in the game, Fabric API fires this event
        // from within the client's own start-up.
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);

        List<LumiMod> mods = LumiLibApi.mods();
        if (mods.isEmpty()) {
            LOGGER.warn("No mod registered with LumiLib: nothing to open");
        } else {
            LumiMod mod = mods.get(0);
            if (action == null) {
                LOGGER.info("Opening the screen of {}", mod.id());
                client.method_1507(mod.screen(null));
            } else {
                SettingsPage page = mod.settings();
                if (!page.actions().contains(action)) {
                    LOGGER.error("{} has no settings action '{}'; its actions are {}", mod.id(), action, page.actions());
                    System.exit(2);
                }
                LOGGER.info("Running the settings action '{}' of {}", action, mod.id());
                page.runAction(action);
            }
        }

        int status = 0;
        try {
            while (window.isOpen()) {
                long start = System.nanoTime();
                BufferedImage frame = client.renderFrame();
                window.present(frame);
                long sleep = FRAME_NANOS - (System.nanoTime() - start);
                // The frame rate is held at a fixed 60 per second here, whereas the game takes its
                // frame limit from the video settings.
                if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            }
            client.stop();
        } catch (Throwable t) {
            LOGGER.error("The client crashed", t);
            status = 1;
        }
        window.dispose();
        LOGGER.info("Stopping");
        System.exit(status);
    }

    private static void usage(String problem) {
        System.err.println(problem);
        System.err.println("usage: stubhost.Main [--gameDir DIR] [--assets DIR] [--username NAME] [--action ID]");
        System.exit(2);
    }
}
