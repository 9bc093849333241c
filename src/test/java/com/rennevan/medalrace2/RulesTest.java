/*
 * Checks the scoring rules through MedalRace and Team: loading text, moving medal-race finishes,
 * ranking by total, both comparators, the advice strings from compareTeams and both text forms.
 * Races are built from text and single teams directly.
 */
package com.rennevan.medalrace2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the board rests on: finish moves, the orderings, the team stats and the text form. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Ten teams, two lines each: nation letters joined to the sail number, then points before the
	 * medal race.
	 */
	static final String TEN = "GBR1\n10\nFRA2\n11\nAUS3\n12\nNZL4\n13\nUSA5\n14\nESP6\n15\n"
			+ "GER7\n16\nITA8\n17\nNED9\n18\nSWE10\n19\n";

	static MedalRace race(String text) {
		MedalRace m = new MedalRace();
		assertTrue(m.loadFromTxtString(text));
		return m;
	}

	static String finishes(MedalRace m) {
		StringBuilder s = new StringBuilder();
		// Digits follow team id, so "3124" says team 1 finished third; from ten teams on the
		// digits run together.
		for (int id = 1; id <= m.getFleetSize(); id++) s.append(m.getTeamById(id).getMedalRaceFinish());
		return s.toString();
	}

	static Team team(String nation, int id, float before, int finish) {
		Team t = new Team(null, id);
		t.setNatLetters(nation);
		t.setMedalRaceFinish(finish);
		t.setPointsBeforeMedal(before);
		return t;
	}

	@Test
	public void finishMovesSwapAndStayInRange() {
		MedalRace m = race("GBR1\n10\nFRA2\n11\nAUS3\n12\nNZL4\n13\n");
		assertEquals("1234", finishes(m));
		// A move shifts the teams in between rather than swapping: team 1 goes to 3 and the teams
		// at 2 and 3 move up, giving 3124; then team 4 going to 1 pushes the others down one
		// place, giving 4231.
		m.setMedalResult(1, 3);
		assertEquals("3124", finishes(m));
		m.setMedalResult(4, 1);
		assertEquals("4231", finishes(m));
		// Finishes 0 and 5 fall outside a fleet of four, id 9 names no team, and the first and
		// last finishers cannot move further, so nothing changes.
		m.setMedalResult(1, 0);
		m.setMedalResult(1, 5);
		m.setMedalResult(9, 1);
		m.moveTeamUp(4);
		m.moveTeamDown(1);
		assertEquals("4231", finishes(m));
		// NZL 13 + 2 and FRA 11 + 4 tie on 15, as AUS 12 + 6 and GBR 10 + 8 on 18.
		assertEquals(1, m.getTeamById(4).getRankAfterMedal());
		assertEquals(2, m.getTeamById(2).getRankAfterMedal());
		assertEquals(4, m.getTeamById(1).getRankAfterMedal());
	}

	@Test
	public void orderings() {
		// Equal totals: more points before goes first.
		Team low = team("GBR", 1, 10, 3), high = team("FRA", 2, 12, 2);
		assertTrue(high.compareTo(low) < 0);
		assertTrue(low.compareTo(high) > 0);
		assertTrue(team("GBR", 1, 10, 1).compareTo(team("GBR", 2, 10, 2)) < 0);

		BeforeMedalComparator before = new BeforeMedalComparator();
		assertTrue(before.compare(team("AUS", 1, 5, 1), team("AUS", 2, 6, 1)) < 0);
		// With equal points the first argument, id 1, sorts after the second whether the nations
		// match or differ.
		assertTrue(before.compare(team("AUS", 1, 5, 1), team("FRA", 2, 5, 1)) > 0);
		assertTrue(before.compare(team("AUS", 1, 5, 1), team("AUS", 2, 5, 1)) > 0);

		MedalRaceComparator medal = new MedalRaceComparator();
		// The medal comparator goes by finish alone: ZIM with 50 points before still leads on
		// finish 1.
		assertTrue(medal.compare(team("ZIM", 1, 50, 1), team("AUS", 2, 1, 2)) < 0);
		assertTrue(medal.compare(team("AUS", 1, 5, 3), team("FRA", 2, 5, 3)) > 0);
	}

	@Test
	public void compareTeamsTexts() {
		MedalRace m = race("AUS1\n10\nBRA2\n11\nCAN3\n14\nDEN4\n20\n");
		Team a = m.getTeamById(1), b = m.getTeamById(2), c = m.getTeamById(3), d = m.getTeamById(4);
		assertEquals("AUS 1 must finish in front of BRA 2", m.compareTeams(a, b));
		// DEN trails by 10 points, while the widest swing in four boats, finishing 1 against 4, is
		// 3 places or 6 points.
		assertEquals("DEN 4 cannot beat AUS 1", m.compareTeams(d, a));
		assertEquals("AUS 1 cannot lose from DEN 4", m.compareTeams(a, d));
		// CAN trails by 4; one boat between is two places at 2 points each, enough to close the
		// gap.
		assertEquals("CAN 3 has to put 1 boats between AUS 1", m.compareTeams(c, a));
		assertEquals("AUS 1 should have max 0 boats between CAN 3", m.compareTeams(a, c));
	}

	@Test
	public void textForms() throws Exception {
		MedalRace m = new MedalRace();
		StringBuilder eleven = new StringBuilder();
		for (int i = 1; i <= 11; i++) eleven.append("GBR").append(i).append('\n').append(i).append(".5\n");
		assertTrue(m.loadFromBufferedReader(new BufferedReader(new StringReader(eleven.toString()))));
		// Only ten of the eleven teams are kept.
		assertEquals(10, m.getFleetSize());
		Team first = m.getTeamById(1);
		assertEquals("GBR", first.getNatLetters());
		assertEquals("1", first.getSailNumber());
		assertEquals(1.5f, first.getPointsBeforeMedal(), 0);
		assertEquals("", first.getHelmSurname());

		// The long form opens with this marker, then name, place, class and year, then per team
		// nation and sail, points, helm and crew.
		m = race("LONGTXTFILE\nCup\nBay\n49er\nsoon\nnzl7\nmany\nBurling\nTuke\n");
		assertEquals("Cup", m.getName());
		assertEquals("Bay", m.getPlace());
		assertEquals("49er", m.getSailClass());
		assertEquals(2012, m.getYear());
		Team t = m.getTeam(0);
		// Nation letters come out upper case, and unreadable points as 0.
		assertEquals("NZL", t.getNatLetters());
		assertEquals("7", t.getSailNumber());
		assertEquals(0f, t.getPointsBeforeMedal(), 0);
		assertEquals("Burling", t.getHelmSurname());
		assertEquals("Tuke", t.getCrewSurname());

		// A nation line without its points line makes the load fail.
		assertFalse(new MedalRace().loadFromTxtString("GBR1\n10\nFRA2\n"));
	}
}
