// Stand-in for the game's dedicated server, with one clock, so it is its own registry access, clock
// manager and player list. Its main plays the commands read from standard input, one a line.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MinecraftServer {

    private final Holder<WorldClock> overworldClock = new Holder<>(new WorldClock());
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Path worldFolder;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] words = line.trim().split("\\s+");
            String name = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "join" -> server.join(name);
                    case "leave" -> server.leave(name);
                    case "eat", "use" -> server.finishUsingItem(name, words[2], words[0].equals("eat"));
                    case "damage" -> server.damage(name, Float.parseFloat(words[2]));
                    case "kill" -> server.respawn(name);
                    case "tick" -> {
                        for (int tick = Integer.parseInt(name); tick > 0; tick--) {
                            server.tickServer();
                        }
                    }
                    default -> throw new IllegalArgumentException("Unknown command: " + line);
                }
            } catch (RuntimeException | IOException exception) {
                System.out.println("Error: " + exception.getMessage());
                continue;
            }
            server.players.forEach((playerName, player) -> {
                if (words[0].equals("tick") || playerName.equals(name)) {
                    System.out.printf("%s: health %s/%s, absorption %s/%s%n", playerName, player.getHealth(), player.getMaxHealth(),
                            player.getAbsorptionAmount(), player.getAttribute(Attributes.MAX_ABSORPTION).getValue());
                }
            });
        }
    }

    public MinecraftServer registryAccess() {
        return this;
    }

    /**
     * lookupOrThrow and getOrThrow ignore their arguments and always give the one clock; the game
     * looks the key up and throws for one it lacks.
     */
    public MinecraftServer lookupOrThrow(String registry) {
        return this;
    }

    public Holder<WorldClock> getOrThrow(String key) {
        return this.overworldClock;
    }

    public MinecraftServer clockManager() {
        return this;
    }

    public long getTotalTicks(Holder<WorldClock> clock) {
        return clock.value().getTotalTicks();
    }

    public MinecraftServer getPlayerList() {
        return this;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(this.players.values());
    }

    /**
     * An unknown name throws here, where the game's player list gives null.
     */
    public ServerPlayer getPlayer(String name) {
        ServerPlayer player = this.players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    private Path saveFile(String name) {
        return this.worldFolder.resolve(name + ".properties");
    }

    public ServerPlayer join(String name) throws IOException {
        ServerPlayer player = new ServerPlayer();
        Path saveFile = this.saveFile(name);
        if (Files.exists(saveFile)) {
            Properties saveData = new Properties();
            try (Reader reader = Files.newBufferedReader(saveFile)) {
                saveData.load(reader);
            }
            player.readAdditionalSaveData(new ValueInput(saveData));
        }
        this.players.put(name, player);
        // Listeners get a null sender, where Fabric API passes a packet sender.
        ServerPlayConnectionEvents.JOIN.listeners().forEach(listener ->
                listener.onPlayReady(new ServerGamePacketListenerImpl(player), null, this));
        return player;
    }

    public void leave(String name) throws IOException {
        Properties saveData = new Properties();
        this.getPlayer(name).addAdditionalSaveData(new ValueOutput(saveData));
        Files.createDirectories(this.worldFolder);
        try (Writer writer = Files.newBufferedWriter(this.saveFile(name))) {
            saveData.store(writer, null);
        }
        this.players.remove(name);
    }

    public void finishUsingItem(String name, String itemId, boolean food) {
        Identifier id = Identifier.tryParse(itemId);
        if (id == null) {
            throw new IllegalArgumentException("Invalid item: " + itemId);
        }
        Item item = new Item(id, food ? Set.of(DataComponents.FOOD) : Set.of());
        new ItemStack(item).finishUsingItem(new Level(false), this.getPlayer(name));
    }

    /**
     * Damage comes straight off absorption then health, with none of the game's armor, effects or
     * hurt cooldown, and death respawns at once.
     */
    public void damage(String name, float amount) {
        ServerPlayer player = this.getPlayer(name);
        float absorbed = Math.min(amount, player.getAbsorptionAmount());
        player.setAbsorptionAmount(player.getAbsorptionAmount() - absorbed);
        player.setHealth(player.getHealth() - (amount - absorbed));
        if (player.getHealth() <= 0.0F) {
            this.respawn(name);
        }
    }

    public ServerPlayer respawn(String name) {
        ServerPlayer oldPlayer = this.getPlayer(name);
        ServerPlayer newPlayer = new ServerPlayer();
        // alive is always false here, as for a death; Fabric API passes true for a player
        // returning from the End.
        ServerPlayerEvents.COPY_FROM.listeners().forEach(listener -> listener.copyFromPlayer(oldPlayer, newPlayer, false));
        this.players.put(name, newPlayer);
        ServerPlayerEvents.AFTER_RESPAWN.listeners().forEach(listener -> listener.afterRespawn(oldPlayer, newPlayer, false));
        return newPlayer;
    }

    /**
     * Unlike the game's tick, this only advances the clock and runs the end-tick listeners.
     */
    public void tickServer() {
        this.overworldClock.value().tick();
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }
}
