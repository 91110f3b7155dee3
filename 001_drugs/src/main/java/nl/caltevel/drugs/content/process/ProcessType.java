/*
 * Five station kinds; each picks a block shape and an interaction branch.
 */
package nl.caltevel.drugs.content.process;

public enum ProcessType { SHROOM_TRAY, DRYING_RACK, HEAT_CHAMBER, CRYSTAL_BREAKER, COCA_VAT }
