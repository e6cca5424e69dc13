package dev.collectionlog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import standin.Host;

/**
 * The stand-in host started in-process on a game folder, as the README's start command does; play
 * returns what the game printed for the given console lines. The mod and the stand-ins keep static
 * state, so each test class runs in a JVM of its own.
 */
final class Game {
    final Path folder;
    final String started;
    Host host;

    Game(Path folder) throws Exception {
        this.folder = folder;
        started = restart();
    }

    /**
     * Starts the game folder (again, after a stop), as a new process would.
     */
    String restart() throws Exception {
        host = new Host(folder);
        return capture(() -> {
            host.start();
            return null;
        });
    }

    PlayerCollection collection() {
        return CollectionState.get(host.server()).forPlayer(host.player().getUUID());
    }

    String play(String... lines) throws Exception {
        return capture(() -> {
            for (String line : lines) {
                host.execute(line);
            }
            return null;
        });
    }

    String stop() throws Exception {
        return capture(() -> {
            host.stop();
            return null;
        });
    }

    static String capture(Callable<?> action) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.call();
        } finally {
            System.setOut(original);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        original.print(text);
        return text;
    }
}
