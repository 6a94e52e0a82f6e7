/*
 * Checks the entity, vehicle and block-click guards around carol's farm, with entity-protect on
 * and PIG, MINECART and NOSUCH listed. The server, bob and a point inside the farm are made once
 * and shared. Each case sends one event through Host.cancelled and reads whether the plug-ins
 * cancelled it. A stranger inside a region is stopped; owners, members, ops, unlisted types and
 * points outside regions pass.
 */
package ru.lorvero.wgfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.lorvero.wgfix.Host.cancelled;
import static ru.lorvero.wgfix.Host.player;

import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Entity and vehicle guard, and the block click guard, around carol's farm (dave is its member).
 */
class GuardTest {

    @TempDir
    static Path dir;
    static Server server;
    static Player bob;
    static Location inFarm;

    @BeforeAll
    static void start() throws Exception {
        // NOSUCH names no entity type, and the tests still expect PIG and MINECART to be guarded.
        server = Host.start(dir, "entity-protect: true\nentitis: [PIG, MINECART, NOSUCH]\n");
        Host.region(server, "farm", 90, 90, 110, 110, "carol", "dave");
        // bob stands at 100 100, inside farm, and is neither its owner nor its member.
        bob = player(server, "bob", 100, 100, false);
        // A point inside farm, away from the players, where the target entities are placed.
        inFarm = new Location(server.getWorld("world"), 95, 64, 95);
    }

    private static boolean hit(Player player, EntityType type, Location at) {
        // 5 is the starting damage, so a guarded hit shows as damage dropped to 0.
        return cancelled(server, new EntityDamageByEntityEvent(player, new Entity(type, at), DamageCause.ENTITY_ATTACK, 5));
    }

    @Test
    void strangersHitOnAListedEntityInARegionIsStopped() {
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(bob, new Entity(EntityType.PIG, inFarm), DamageCause.ENTITY_ATTACK, 5);
        assertTrue(cancelled(server, hit));
        // Besides cancelling, the guard sets the damage to zero.
        assertEquals(0.0, hit.getDamage());
        assertEquals(ChatColor.AQUA + "Эта штуковина Вам не принадлежит!", bob.messages.get(bob.messages.size() - 1));
        // The refused hit also makes one lightning effect in the world.
        assertEquals(1, server.getWorld("world").lightningEffects.size());
    }

    @Test
    void ownerMemberOpAnUnlistedEntityAndNoRegionPass() {
        assertFalse(hit(player(server, "carol", 100, 100, false), EntityType.PIG, inFarm));
        assertFalse(hit(player(server, "dave", 100, 100, false), EntityType.PIG, inFarm));
        assertFalse(hit(player(server, "admin", 100, 100, true), EntityType.PIG, inFarm));
        assertFalse(hit(bob, EntityType.COW, inFarm));
        // At 0 64 0 no region applies, so even a stranger's hit on a listed pig passes.
        assertFalse(hit(bob, EntityType.PIG, new Location(server.getWorld("world"), 0, 64, 0)));
    }

    @Test
    void listedEntitiesTakeNoDamageButFromAttacksAndTheVoid() {
        EntityDamageEvent fall = new EntityDamageEvent(new Entity(EntityType.PIG, inFarm), DamageCause.FALL, 5);
        // A listed entity is kept from fall damage with no attacker involved; its damage drops to
        // 0 as well.
        assertTrue(cancelled(server, fall));
        assertEquals(0.0, fall.getDamage());
        // Void damage is let through.
        assertFalse(cancelled(server, new EntityDamageEvent(new Entity(EntityType.PIG, inFarm), DamageCause.VOID, 5)));
        assertFalse(cancelled(server, new EntityDamageEvent(new Entity(EntityType.COW, inFarm), DamageCause.FALL, 5)));
        Entity cow = new Entity(EntityType.COW, inFarm);
        // The attacker here is a cow rather than a player, so the attack is not stopped.
        assertFalse(cancelled(server, new EntityDamageByEntityEvent(cow, new Entity(EntityType.PIG, inFarm), DamageCause.ENTITY_ATTACK, 5)));
    }

    @Test
    void villagersTakeNoDamageFromBlocksEvenUnlisted() {
        // A villager is spared contact damage from a block even though it is not on the list,
        // while a cow is not.
        assertTrue(cancelled(server, new EntityDamageByBlockEvent(new Entity(EntityType.VILLAGER, inFarm), DamageCause.CONTACT, 1)));
        assertFalse(cancelled(server, new EntityDamageByBlockEvent(new Entity(EntityType.COW, inFarm), DamageCause.CONTACT, 1)));
    }

    @Test
    void strangerCannotDamageOrBreakAListedVehicleInARegion() {
        Entity cart = new Entity(EntityType.MINECART, inFarm);
        VehicleDamageEvent damage = new VehicleDamageEvent(cart, bob, 5);
        assertTrue(cancelled(server, damage));
        // A stranger's damage to a listed vehicle is cancelled and set to 0.
        assertEquals(0.0, damage.getDamage());
        assertTrue(cancelled(server, new VehicleDestroyEvent(cart, bob)));
        Player carol = player(server, "carol", 100, 100, false);
        assertFalse(cancelled(server, new VehicleDamageEvent(cart, carol, 5)));
        assertFalse(cancelled(server, new VehicleDestroyEvent(cart, carol)));
        // A destroy event with a null attacker passes.
        assertFalse(cancelled(server, new VehicleDestroyEvent(cart, null)));
        // A boat is not on the list, so bob may break it.
        assertFalse(cancelled(server, new VehicleDestroyEvent(new Entity(EntityType.BOAT, inFarm), bob)));
    }

    @Test
    void leftClickOnLeavesInAForeignRegionIsCancelled() {
        Block leaves = new Block(18, bob.getLocation());
        assertTrue(cancelled(server, new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, leaves)));
        // Block ids 18 and 52 are both guarded against a stranger's left click.
        assertTrue(cancelled(server, new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, new Block(52, bob.getLocation()))));
        // Only left clicks are guarded; a right click on the same block passes.
        assertFalse(cancelled(server, new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, leaves)));
        // Block id 1 is not among the guarded ids.
        assertFalse(cancelled(server, new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, new Block(1, bob.getLocation()))));
        assertFalse(cancelled(server, new PlayerInteractEvent(player(server, "carol", 100, 100, false), Action.LEFT_CLICK_BLOCK, leaves)));
        assertFalse(cancelled(server, new PlayerInteractEvent(player(server, "admin", 100, 100, true), Action.LEFT_CLICK_BLOCK, leaves)));
        // The wgfix.admin permission lets a non-op pass like an op.
        assertFalse(cancelled(server, new PlayerInteractEvent(player(server, "mod", 100, 100, false, "wgfix.admin"), Action.LEFT_CLICK_BLOCK, leaves)));
        Player outside = player(server, "bob", 0, 0, false);
        // This is a new bob at 0 0, outside every region, so the click on id 18 passes there.
        assertFalse(cancelled(server, new PlayerInteractEvent(outside, Action.LEFT_CLICK_BLOCK, new Block(18, outside.getLocation()))));
    }
}
