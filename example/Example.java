/*
 * Drives the plug-ins from a line script read from standard input. main starts the server over the
 * data folder named by the first argument, takes WorldGuard's region manager for the world
 * "world", and then runs one verb per line. Players made by earlier lines are kept in a map by
 * name, so later lines can refer to them. Each line that makes an event goes through report, which
 * hands the event to the plug-ins and prints whether it ended cancelled. Coordinates and times are
 * parsed as doubles by number and at.
 */
import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;

/**
 * The start: plays the server for the plug-in, with the data folders under DIR, and runs the
 * script on standard input (see the README):
 * mvn -q compile exec:java -Dexec.args=DIR &lt; SCRIPT
 */
public class Example {

    /**
     * Set by main before any script line is read; report depends on it to reach the plug-in
     * manager.
     */
    private static Server server;

    public static void main(String[] args) throws IOException {
        server = Server.start(new File(args[0]));
        World world = server.getWorld("world");
        RegionManager regions = ((WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard")).getRegionManager(world);
        Map<String, Player> players = new HashMap<String, Player>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            // Words are split on runs of white space after trimming, so w[0] is the verb, or a
            // player name in the default case.
            String[] w = line.trim().split("\\s+");
            // The emptiness test uses the trimmed line, because splitting an empty string still
            // yields one empty word. Lines whose first word starts with # are comments.
            if (line.trim().isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            // Each executed line is echoed after "> ", so every printed result follows the line
            // that caused it.
            System.out.println("> " + line.trim());
            switch (w[0]) {
                case "player":
                    // "player NAME X Y Z [op] PERMISSION...": the word after the coordinates means
                    // op only when it is literally op; otherwise it is the first permission. For
                    // example, "player carol 100 64 100 op wgfix.admin" gives an op with one
                    // permission.
                    boolean op = w.length > 5 && w[5].equals("op");
                    String[] permissions = Arrays.copyOfRange(w, op ? 6 : 5, w.length);
                    players.put(w[1], new Player(w[1], at(world, w, 2), op, permissions));
                    break;
                case "region":
                    // "region ID X1 Y1 Z1 X2 Y2 Z2 OWNER MEMBER...": two corners, the owner at
                    // index 8, and members from index 9 on. There are no members when the line
                    // ends at the owner.
                    ProtectedRegion region = new ProtectedRegion(w[1], new Vector(number(w[2]), number(w[3]), number(w[4])),
                            new Vector(number(w[5]), number(w[6]), number(w[7])));
                    region.getOwners().add(w[8]);
                    region.getMembers().addAll(Arrays.asList(w).subList(9, w.length));
                    regions.addRegion(region);
                    break;
                case "click":
                    // "click NAME ID": a left click on a block with that numeric id, placed at the
                    // player's own location.
                    report("", new PlayerInteractEvent(players.get(w[1]), Action.LEFT_CLICK_BLOCK, new Block(Integer.parseInt(w[2]), players.get(w[1]).getLocation())));
                    break;
                case "hit":
                    // "hit NAME TYPE X Y Z": the named player attacks a new entity of that type at
                    // that point, for damage 1.
                    report("", new EntityDamageByEntityEvent(players.get(w[1]), new Entity(EntityType.fromName(w[2]), at(world, w, 3)),
                            DamageCause.ENTITY_ATTACK, 1));
                    break;
                case "harm":
                    // "harm TYPE CAUSE [word]": the entity stands at 0 64 0. The cause is
                    // upper-cased to match a DamageCause constant, so fall becomes FALL, and any
                    // fourth word turns the event into damage by a block.
                    Entity entity = new Entity(EntityType.fromName(w[1]), new Location(world, 0, 64, 0));
                    DamageCause cause = DamageCause.valueOf(w[2].toUpperCase());
                    report("", w.length > 3 ? new EntityDamageByBlockEvent(entity, cause, 1) : new EntityDamageEvent(entity, cause, 1));
                    break;
                case "ride":
                    // "ride NAME TYPE X Y Z": the same vehicle gets a damage event and then a
                    // destroy event from the player, each printed after its own label.
                    Entity vehicle = new Entity(EntityType.fromName(w[2]), at(world, w, 3));
                    report("damage: ", new VehicleDamageEvent(vehicle, players.get(w[1]), 1));
                    report("break: ", new VehicleDestroyEvent(vehicle, players.get(w[1])));
                    break;
                case "wait":
                    // "wait SECONDS": passes 20 ticks per second, rounded; wait 1.5 passes 30
                    // ticks.
                    server.getScheduler().passTicks(Math.round(number(w[1]) * 20));
                    break;
                default:
                    // Any other first word is a player name, and the rest of the line is the
                    // command; for "carol /home set" the command is "/home set".
                    String command = line.trim().substring(w[0].length()).trim();
                    PlayerCommandPreprocessEvent event = players.get(w[0]).chat(command);
                    // There are three outcomes: cancelled, with the message the plug-ins left;
                    // allowed with the message unchanged; or allowed after the plug-ins rewrote
                    // it.
                    System.out.println(event.isCancelled() ? "cancelled, as " + event.getMessage()
                            : event.getMessage().equals(command) ? "allowed" : "allowed, as " + event.getMessage());
            }
        }
    }

    /**
     * what is the label printed before the result; it is empty for lines that raise a single
     * event.
     */
    private static void report(String what, Event event) {
        server.getPluginManager().callEvent(event);
        System.out.println(what + (event.isCancelled() ? "cancelled" : "allowed"));
    }

    private static Location at(World world, String[] w, int from) {
        return new Location(world, number(w[from]), number(w[from + 1]), number(w[from + 2]));
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }
}
