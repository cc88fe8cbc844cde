/*
 * Keeps a static table from normalized skill names to the actions that run them, filled by
 * registerAllDefaultSkills during plugin enable and read by lookups such as the one in
 * SkillExecutor. Every name goes through keyOf both before it is stored and before it is looked
 * up. A handler name in YAML therefore only has to match after lowercasing and dropping everything
 * but letters and digits. Each registerAliases call builds one action instance and stores it under
 * every name it is given, so those names share that instance. Registering an existing key again
 * replaces the earlier action.
 */
package at.solmerel.abilityclass.abilities;

import at.solmerel.abilityclass.abilities.skills.AirDashSkill;
import at.solmerel.abilityclass.abilities.skills.AirRunnerSkill;
import at.solmerel.abilityclass.abilities.skills.AirwalkSkill;
import at.solmerel.abilityclass.abilities.skills.AttributeBuffSkill;
import at.solmerel.abilityclass.abilities.skills.AuraSkill;
import at.solmerel.abilityclass.abilities.skills.BarrierSkill;
import at.solmerel.abilityclass.abilities.skills.BeamSkill;
import at.solmerel.abilityclass.abilities.skills.BlazeflySkill;
import at.solmerel.abilityclass.abilities.skills.BlindnessSkill;
import at.solmerel.abilityclass.abilities.skills.BlinkSkill;
import at.solmerel.abilityclass.abilities.skills.BlockWallSkill;
import at.solmerel.abilityclass.abilities.skills.BounceSkill;
import at.solmerel.abilityclass.abilities.skills.ChainLightningSkill;
import at.solmerel.abilityclass.abilities.skills.CleanseSkill;
import at.solmerel.abilityclass.abilities.skills.CloneSwapSkill;
import at.solmerel.abilityclass.abilities.skills.DashSkill;
import at.solmerel.abilityclass.abilities.skills.DecoySkill;
import at.solmerel.abilityclass.abilities.skills.EarthPrisonSkill;
import at.solmerel.abilityclass.abilities.skills.EarthSpikeSkill;
import at.solmerel.abilityclass.abilities.skills.EffectsSkill;
import at.solmerel.abilityclass.abilities.skills.ExplosionSkill;
import at.solmerel.abilityclass.abilities.skills.FireballSkill;
import at.solmerel.abilityclass.abilities.skills.FirelineSkill;
import at.solmerel.abilityclass.abilities.skills.FlameAuraSkill;
import at.solmerel.abilityclass.abilities.skills.FlameWaveSkill;
import at.solmerel.abilityclass.abilities.skills.FlamecircleSkill;
import at.solmerel.abilityclass.abilities.skills.FluidWalkerSkill;
import at.solmerel.abilityclass.abilities.skills.FreezeSkill;
import at.solmerel.abilityclass.abilities.skills.GhastFireballSkill;
import at.solmerel.abilityclass.abilities.skills.GrappleHookSkill;
import at.solmerel.abilityclass.abilities.skills.GravityFieldSkill;
import at.solmerel.abilityclass.abilities.skills.GrowSelfSkill;
import at.solmerel.abilityclass.abilities.skills.HealSkill;
import at.solmerel.abilityclass.abilities.skills.IcewallSkill;
import at.solmerel.abilityclass.abilities.skills.InvisibilitySkill;
import at.solmerel.abilityclass.abilities.skills.LaunchSkill;
import at.solmerel.abilityclass.abilities.skills.LavaWalkerSkill;
import at.solmerel.abilityclass.abilities.skills.LeapSkill;
import at.solmerel.abilityclass.abilities.skills.LevitateSkill;
import at.solmerel.abilityclass.abilities.skills.MeteorSkill;
import at.solmerel.abilityclass.abilities.skills.MiniSelfSkill;
import at.solmerel.abilityclass.abilities.skills.PhaseSkill;
import at.solmerel.abilityclass.abilities.skills.PickupSkill;
import at.solmerel.abilityclass.abilities.skills.PillarSkill;
import at.solmerel.abilityclass.abilities.skills.ReflectSkill;
import at.solmerel.abilityclass.abilities.skills.RiftSkill;
import at.solmerel.abilityclass.abilities.skills.ShadowStepSkill;
import at.solmerel.abilityclass.abilities.skills.ShockwaveSlamSkill;
import at.solmerel.abilityclass.abilities.skills.SilenceSkill;
import at.solmerel.abilityclass.abilities.skills.SmashSkill;
import at.solmerel.abilityclass.abilities.skills.SoulpullSkill;
import at.solmerel.abilityclass.abilities.skills.SprintSkill;
import at.solmerel.abilityclass.abilities.skills.StompSkill;
import at.solmerel.abilityclass.abilities.skills.SummonMinionsSkill;
import at.solmerel.abilityclass.abilities.skills.SupportBeamSkill;
import at.solmerel.abilityclass.abilities.skills.SwapPlacesSkill;
import at.solmerel.abilityclass.abilities.skills.TeleportSkill;
import at.solmerel.abilityclass.abilities.skills.TempTunnelSkill;
import at.solmerel.abilityclass.abilities.skills.TimeStopSkill;
import at.solmerel.abilityclass.abilities.skills.TimeWarpSkill;
import at.solmerel.abilityclass.abilities.skills.TrapCageSkill;
import at.solmerel.abilityclass.abilities.skills.TunnelSkill;
import at.solmerel.abilityclass.abilities.skills.WallRunSkill;
import at.solmerel.abilityclass.abilities.skills.WardenGrappleSkill;
import at.solmerel.abilityclass.abilities.skills.WaterWalkerSkill;
import at.solmerel.abilityclass.abilities.skills.WindStepSkill;
import at.solmerel.abilityclass.abilities.skills.WitherBlastSkill;
import at.solmerel.abilityclass.abilities.skills.ZeusstrikeSkill;
import at.solmerel.abilityclass.config.MessageManager;
import at.solmerel.abilityclass.session.MorphSessionManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;

public class SkillRegistry {

    /**
     * Keys are always keyOf output; one value may sit under several keys when it came from a
     * single registerAliases call.
     */
    private static final Map<String, SkillAction> skills = new HashMap<>();

    /** Normalizes a skill name: lowercase, only [a-z0-9] kept. */
    private static String keyOf(String name) {
        // A null name maps to the empty key, so get(null) looks up "" instead of throwing;
        // registerAliases skips null and blank names, and the default set stores no such key.
        if (name == null) return "";
        // Root locale keeps lowercasing independent of the server language. Example: "Air_Walk"
        // and "AIR-WALK" both become "airwalk"; non-ASCII letters are removed too, and a name of
        // only symbols such as "__" becomes "".
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * Replaces any action already stored under the normalized key, so names differing only in case
     * or punctuation collide and the later call wins.
     */
    public static void register(String name, SkillAction action) {
        skills.put(keyOf(name), action);
    }

    /** Ein Skill, mehrere YAML-Schlüssel (z. B. "lightning" und "zeusstrike"). */
    public static void registerAliases(SkillAction action, String... names) {
        // A null array registers nothing.
        if (names == null) return;
        for (String n : names) {
            // Null and blank entries are skipped, but a non-blank name that normalizes to nothing,
            // such as "-", still passes and is stored under "".
            if (n != null && !n.isBlank()) {
                register(n, action);
            }
        }
    }

    /**
     * Same normalized lookup as get, but an unknown name is reported to the player with the
     * errors.unknown-skill message, showing the name as given rather than its key.
     */
    public static void execute(Player player, String registrySkillName, String abilityName, String skillConfigKey) {
        SkillAction action = skills.get(keyOf(registrySkillName));
        if (action != null) {
            action.execute(player, abilityName, skillConfigKey);
        } else {
            player.sendMessage(MessageManager.get("errors.unknown-skill", Map.of("skill", registrySkillName)));
        }
    }

    /**
     * Receives the player plus the ability name and skill config key exactly as the caller passed
     * them; the registry does not interpret either.
     */
    public interface SkillAction {
        void execute(Player player, String abilityName, String skillConfigKey);
    }

    /**
     * Returns null when nothing is stored under the normalized name; SkillExecutor checks for that
     * null to send its own error.
     */
    public static SkillAction get(String registrySkillName) {
        return skills.get(keyOf(registrySkillName));
    }

    /**
     * The map starts empty, so this must run before any lookup; the plugin calls it in onEnable
     * before loading classes and registering listeners. Only the handlers built with it receive
     * the session manager. A second call would replace every entry with fresh instances.
     */
    public static void registerAllDefaultSkills(MorphSessionManager sessionManager) {
        // Each call creates one handler shared by all its names. Through keyOf these six names
        // reduce to two keys, "airwalk" and "airwalker", both pointing at the same AirwalkSkill.
        registerAliases(new AirwalkSkill(), "airwalk", "AIRWALK", "airwalker", "AIRWALKER", "air_walk", "AIR_WALK");
        registerAliases(new AirRunnerSkill(), "airrunner", "AIRRUNNER", "air_runner", "AIR_RUNNER");
        registerAliases(new AirDashSkill(), "airdash", "AIRDASH", "air_dash", "AIR_DASH");
        // One AttributeBuffSkill serves the keys "attributebuff" and "buff"; the underscore and
        // uppercase spellings normalize onto those two.
        registerAliases(
                new AttributeBuffSkill(sessionManager),
                "attribute_buff", "ATTRIBUTE_BUFF", "attributebuff", "ATTRIBUTEBUFF",
                "buff", "BUFF");
        registerAliases(new AuraSkill(), "aura", "AURA");
        // "beam" and "damagebeam" stay distinct keys that both reach the same BeamSkill.
        registerAliases(new BeamSkill(), "beam", "BEAM", "damagebeam", "DAMAGEBEAM");
        registerAliases(new BlazeflySkill(), "blazefly", "BLAZEFLY");
        registerAliases(new BlindnessSkill(), "blindness", "BLINDNESS");
        registerAliases(new BlinkSkill(), "blink", "BLINK");
        registerAliases(new BlockWallSkill(), "blockwall", "BLOCKWALL");
        registerAliases(new BounceSkill(), "bounce", "BOUNCE");
        registerAliases(new CloneSwapSkill(), "cloneswap", "CLONESWAP");
        // "chainlightning" differs from the plain "lightning" key, so it reaches
        // ChainLightningSkill and not the handler registered under "lightning" further down.
        registerAliases(new ChainLightningSkill(), "chainlightning", "CHAINLIGHTNING", "chain_lightning", "CHAIN_LIGHTNING");
        registerAliases(new CleanseSkill(), "cleanse", "CLEANSE");
        registerAliases(new EarthPrisonSkill(), "earthprison", "EARTHPRISON", "earth_prison", "EARTH_PRISON");
        registerAliases(new EarthSpikeSkill(), "earthspike", "EARTHSPIKE", "earth_spike", "EARTH_SPIKE");
        registerAliases(new GravityFieldSkill(), "gravityfield", "GRAVITYFIELD", "gravity_field", "GRAVITY_FIELD");
        registerAliases(new SilenceSkill(), "silence", "SILENCE");
        registerAliases(new SwapPlacesSkill(), "swapplaces", "SWAPPLACES", "swap_places", "SWAP_PLACES");
        registerAliases(new MeteorSkill(), "meteor", "METEOR");
        registerAliases(new TimeStopSkill(), "timestop", "TIMESTOP", "time_stop", "TIME_STOP");
        registerAliases(new BarrierSkill(), "barrier", "BARRIER");
        registerAliases(new ReflectSkill(), "reflect", "REFLECT");
        registerAliases(new WindStepSkill(), "windstep", "WINDSTEP", "wind_step", "WIND_STEP");
        registerAliases(new ShadowStepSkill(), "shadowstep", "SHADOWSTEP", "shadow_step", "SHADOW_STEP");
        registerAliases(new ShockwaveSlamSkill(), "shockwaveslam", "SHOCKWAVESLAM", "shockwave_slam", "SHOCKWAVE_SLAM");
        registerAliases(new GrappleHookSkill(), "grapplehook", "GRAPPLEHOOK", "grapple_hook", "GRAPPLE_HOOK");
        registerAliases(new WallRunSkill(), "wallrun", "WALLRUN", "wall_run", "WALL_RUN");
        registerAliases(new DashSkill(), "dash", "DASH");
        registerAliases(new DecoySkill(), "decoy", "DECOY");
        // One of three handlers here built with the session manager, alongside AttributeBuffSkill
        // and SummonMinionsSkill.
        registerAliases(new EffectsSkill(sessionManager), "effects", "EFFECTS");
        registerAliases(new ExplosionSkill(), "explosion", "EXPLOSION");
        registerAliases(new FireballSkill(), "fireball", "FIREBALL");
        registerAliases(new FirelineSkill(), "fireline", "FIRELINE");
        registerAliases(new FlameWaveSkill(), "flamewave", "FLAMEWAVE", "flame_wave", "FLAME_WAVE");
        registerAliases(new FlameAuraSkill(), "flameaura", "FLAMEAURA");
        registerAliases(new FlamecircleSkill(), "flamecircle", "FLAMECIRCLE");
        registerAliases(new FreezeSkill(), "freeze", "FREEZE");
        // Two name families, "fluidwalker" and "liquidwalk", both reach one FluidWalkerSkill; the
        // lava and water walker entries below keep their own keys.
        registerAliases(new FluidWalkerSkill(),
                "fluidwalker", "FLUIDWALKER", "fluid_walker", "FLUID_WALKER",
                "liquidwalk", "LIQUIDWALK", "liquid_walk", "LIQUID_WALK");
        registerAliases(new GhastFireballSkill(), "ghastfireball", "GHASTFIREBALL");
        // The plain key "grapple" goes to WardenGrappleSkill, while "grapplehook" above goes to
        // GrappleHookSkill; keyOf keeps them apart because their letters differ.
        registerAliases(new WardenGrappleSkill(), "grapple", "GRAPPLE");
        registerAliases(new GrowSelfSkill(), "growself", "GROWSELF");
        registerAliases(new HealSkill(), "heal", "HEAL");
        registerAliases(new IcewallSkill(), "icewall", "ICEWALL");
        registerAliases(new InvisibilitySkill(), "invisibility", "INVISIBILITY");
        registerAliases(new LaunchSkill(), "launch", "LAUNCH");
        registerAliases(new LavaWalkerSkill(), "lavawalker", "LAVAWALKER", "lava_walker", "LAVA_WALKER");
        registerAliases(new LeapSkill(), "leap", "LEAP");
        registerAliases(new LevitateSkill(), "levitate", "LEVITATE");
        // "lightning" and "zeusstrike" share one ZeusstrikeSkill instance, so a class config may
        // name either.
        registerAliases(new ZeusstrikeSkill(), "lightning", "LIGHTNING", "zeusstrike", "ZEUSSTRIKE");
        registerAliases(new MiniSelfSkill(), "miniself", "MINISELF");
        registerAliases(new PhaseSkill(), "phase", "PHASE");
        registerAliases(new PickupSkill(), "pickup", "PICKUP");
        registerAliases(new PillarSkill(), "pillar", "PILLAR");
        registerAliases(new RiftSkill(), "rift", "RIFT");
        registerAliases(new SmashSkill(), "smash", "SMASH");
        registerAliases(new SoulpullSkill(), "soulpull", "SOULPULL", "soul_pull", "SOUL_PULL");
        registerAliases(new SprintSkill(), "sprint", "SPRINT");
        registerAliases(new StompSkill(), "stomp", "STOMP");
        registerAliases(new SummonMinionsSkill(sessionManager), "summonminions", "SUMMONMINIONS", "summon_minions", "SUMMON_MINIONS");
        registerAliases(new SupportBeamSkill(), "supportbeam", "SUPPORTBEAM", "support_beam", "SUPPORT_BEAM");
        registerAliases(new TeleportSkill(), "teleport", "TELEPORT");
        registerAliases(new TempTunnelSkill(), "temptunnel", "TEMPTUNNEL");
        registerAliases(new TimeWarpSkill(), "timewarp", "TIMEWARP");
        registerAliases(new TrapCageSkill(), "trapcage", "TRAPCAGE");
        registerAliases(new TunnelSkill(), "tunnel", "TUNNEL");
        registerAliases(new WaterWalkerSkill(), "waterwalker", "WATERWALKER", "water_walker", "WATER_WALKER");
        // Final default entry; a handler with no call in this method is reachable only through a
        // separate register call, and any key shared with an earlier entry replaces it.
        registerAliases(new WitherBlastSkill(), "witherblast", "WITHERBLAST", "wither_blast", "WITHER_BLAST");
    }
}
