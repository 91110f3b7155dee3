/*
 * Maps a free-form mode string to a minigame kind by case-insensitive substring match.
 */
package nl.caltevel.drugs.gameplay;

public final class MinigameRules {
    public enum Kind { MEMORY, PRECISION, PRESSURE, TEMPERATURE, HUMIDITY, ROUTING, SORTING, SYNTHESIS }
    /**
     * Checks run in a fixed order, so "HUMIDITY_PRECISION" gives HUMIDITY; null or no match gives
     * MEMORY.
     */
    public static Kind kind(String mode){ String m=mode==null?"":mode.toUpperCase(); if(m.contains("HUMIDITY")) return Kind.HUMIDITY; if(m.contains("TEMPERATURE")) return Kind.TEMPERATURE; if(m.contains("PRESSURE")) return Kind.PRESSURE; if(m.contains("PRECISION")) return Kind.PRECISION; if(m.contains("ROUTING")) return Kind.ROUTING; if(m.contains("SORTING")) return Kind.SORTING; if(m.contains("SYNTHESIS")) return Kind.SYNTHESIS; return Kind.MEMORY; }
    private MinigameRules(){}
}
