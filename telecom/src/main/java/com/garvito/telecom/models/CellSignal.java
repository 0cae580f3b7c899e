/*
 * Holds a fixed snapshot of one player's signal: the carrier name, a network band, a strength on a
 * 0 to 1 scale, and a peered flag with a peer name. toString renders coloured text with five bars
 * and the band, or No Service! when strength is at most zero. toStringForConsole gives the bars
 * alone. determineDelay turns the band's range and speed into a wait in server ticks, and a signal
 * whose carrier is null or NONE counts as null.
 */
package com.garvito.telecom.models;

import com.garvito.telecom.calling.Config;
import com.garvito.telecom.interfaces.Nullable;

import org.bukkit.ChatColor;

public class CellSignal implements Nullable {

	private static final long TICKS_PER_SECOND = 20;
	public static final double ONE_HUNDRED = 100.0;
	/**
	 * Strength cut-offs for the bar colour; Carrier also compares against BAD_STRENGTH when
	 * choosing a tower by band.
	 */
	public static final double GOOD_STRENGTH = 0.6;
	public static final double MEDIUM_STRENGTH = 0.4;
	public static final double BAD_STRENGTH = 0.2;
	private static final int NUM_OF_BARS = 5;
	private final String CARRIER;
	private final String PLAYER;
	private final NetworkBand BAND;
	private final double STRENGTH;
	private final boolean PEERED;
	private final String PEER_NAME;

	public CellSignal(String carrier, String player, NetworkBand band, double strength, boolean peered,
			String partnerName) {
		this.CARRIER = carrier;
		this.PLAYER = player;
		this.BAND = band;
		this.STRENGTH = strength;
		this.PEERED = peered;
		this.PEER_NAME = partnerName;
	}

	public CellSignal(String carrier, String player, NetworkBand band, double strength) {
		this(carrier, player, band, strength, false, "");
	}

	/**
	 * Creates a null CellSignal
	 * 
	 * @param carrier the carrier name to show
	 */
	public CellSignal(String carrier) {
		// Keeps the given carrier name, so toString prints it with No Service! because the
		// strength is 0; isNull stays false unless that name is NONE.
		this(carrier, "NONE", new NetworkBand("", 0, 0), 0);
	}

	public CellSignal() {
		this("NONE", "NONE", new NetworkBand("", 0, 0), 0);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		if (this.STRENGTH <= 0) {
			builder.append(ChatColor.GRAY + this.CARRIER + ChatColor.RED + " No Service!" + ChatColor.RESET);
		} else {
			// ----> Carrier
			if (PEERED) {
				builder.append(ChatColor.GRAY + PEER_NAME + " (" + this.CARRIER + ")");
			} else {
				builder.append(ChatColor.GRAY + this.CARRIER);
			}

			// At 0.4 or above the bars are green, from 0.2 up to 0.4 yellow, and below 0.2 red.
			if (this.STRENGTH >= GOOD_STRENGTH) {
				builder.append(ChatColor.GREEN);
			} else if (this.STRENGTH >= MEDIUM_STRENGTH && this.STRENGTH < GOOD_STRENGTH) {
				builder.append(ChatColor.GREEN);
			} else if (this.STRENGTH >= BAD_STRENGTH && this.STRENGTH < MEDIUM_STRENGTH) {
				builder.append(ChatColor.YELLOW);
			} else {
				builder.append(ChatColor.RED);
			}
			builder.append(" ");
			buildBars(builder, false);
			buildBand(builder);
			builder.append(ChatColor.RESET);
		}

		return builder.toString();
	}

	public String toStringForConsole() {
		StringBuilder builder = new StringBuilder();
		buildBars(builder, true);
		return builder.toString();
	}

	private void buildBars(StringBuilder builder, boolean forConsole) {
		boolean finish = false;
		double strength = this.STRENGTH;
		// Each bar uses up 0.2 of strength, so for 0.5 the remaining values 0.5, 0.3 and about 0.1
		// draw three filled bars, then -0.1 and -0.3 draw two empty ones.
		for (int i = 0; i < NUM_OF_BARS; i++) {
			if (strength > 0 && !finish) {
				if (Config.getInstance().isUseBetaFeatures()) {
					builder.append((forConsole) ? "●" : "⏺");
				} else {
					builder.append("●");
				}
			} else {
				finish = true;
				builder.append("○");
			}
			strength -= 0.2;
		}
	}

	private void buildBand(StringBuilder builder) {
		builder.append(ChatColor.GRAY);
		builder.append(" ");
		// With beta features on, the band's label is shown; otherwise its band name.
		builder.append((Config.getInstance().isUseBetaFeatures()) ? BAND.getLabel() : BAND.getBandName());
	}

	/**
	 * A peered signal reads as the peer name followed by the carrier in brackets, matching
	 * toString.
	 */
	public String getCarrierName() {
		if (isPeered()) {
			return this.PEER_NAME + " (" + this.CARRIER + ")";
		}
		return this.CARRIER;
	}

	/**
	 * The carrier whose tower gives this signal, without the home carrier's name.
	 */
	public String getTowerCarrierName() {
		return this.CARRIER;
	}

	public String getPlayerName() {
		return this.PLAYER;
	}

	public NetworkBand getBand() {
		return this.BAND;
	}

	public double getStrength() {
		return this.STRENGTH;
	}

	public String getPeerName() {
		return this.PEER_NAME;
	}

	public boolean isPeered() {
		return this.PEERED;
	}

	/**
	 * Returns the the delay that the server must wait before sending the message
	 * based on this tower speed and range
	 * 
	 * @return the delay for this tower
	 */
	public long determineDelay() {
		// Range over speed gives seconds, times 20 ticks per second, truncated; for example, range
		// 100 and speed 50 give 40 ticks.
		double rangePerSecond = BAND.getRange() / BAND.getSpeed();
		return (long) (rangePerSecond * TICKS_PER_SECOND);
	}

	@Override
	public boolean isNull() {
		return this.CARRIER == null || this.CARRIER.equalsIgnoreCase("NONE");
	}

}
