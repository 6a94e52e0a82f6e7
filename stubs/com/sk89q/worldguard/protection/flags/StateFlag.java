package com.sk89q.worldguard.protection.flags;

/**
 * Stand-in for WorldGuard's allow/deny flag (not served here).
 */
public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW, DENY;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    public StateFlag(String name) {
        super(name);
    }

    @Override
    public State parseInput(FlagContext context) throws InvalidFlagFormat {
        for (State state : State.values()) {
            if (state.name().equalsIgnoreCase(context.getUserInput())) {
                return state;
            }
        }
        // Bukkit's WorldGuard gives null for "none"; this stub throws for it.
        throw new InvalidFlagFormat("Expected allow or deny but got '" + context.getUserInput() + "'");
    }
}
