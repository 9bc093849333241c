/*
 * Checks that launching the board downloads a race list over HTTP and saves each race as a .med
 * file on the card. serve starts a loopback server on a free port and points the loader at it
 * through a system property. stopServer restores that property and stops the server after each
 * test. waitForRace polls for a file that loads, and teams renders a loaded race as letters, sail
 * number and points before.
 */
package com.rennevan.medalrace2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 9: at launch the races on the race server are saved to the card; here a loopback server stands in. */
@RunWith(RobolectricTestRunner.class)
public class InternetLoaderTest {

	HttpServer server;
	/**
	 * Read when the test object is built, before any test changes the property, so it can be put
	 * back afterwards.
	 */
	String defaultUrl = System.getProperty("medalrace.raceListUrl");

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		System.setProperty("medalrace.raceListUrl", defaultUrl);
		if (server != null) server.stop(0);
	}

	/** Serves the race list on this machine and points the loader at it. */
	void serve(String list) throws Exception {
		byte[] body = list.getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/racelist.txt", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("medalrace.raceListUrl",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/racelist.txt");
	}

	static MedalRace waitForRace(String name) throws Exception {
		File file = new File(MedalRace.getFileName(name));
		MedalRace race = new MedalRace();
		// Saving may finish after launch returns, so this retries up to 100 times, 50 ms apart
		// (about five seconds), until the file exists and parses.
		for (int i = 0; i < 100 && !(file.exists() && race.loadFromMedFile(file.getPath())); i++) Thread.sleep(50);
		assertTrue(name, race.getFleetSize() > 0);
		return race;
	}

	static String teams(MedalRace race) {
		// Sorting first gives each race one fixed team order to compare against.
		race.sortTeamsMedal();
		StringBuilder s = new StringBuilder();
		for (Team t : race.teams) s.append(t.getNatLetters()).append(t.getSailNumber()).append(':').append(t.getPointsBeforeMedal()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void launchSavesServedRacesThatOpenLists() throws Exception {
		serve(new String(Files.readAllBytes(Paths.get("stubs/racelist.txt")), StandardCharsets.UTF_8));
		LiveViewActivity board = Start.launch();
		MedalRace kiel = waitForRace("kiel-final.med");
		assertEquals("Kiel Final Kiel 49er 2013", kiel.getName() + " " + kiel.getPlace() + " " + kiel.getSailClass() + " " + kiel.getYear());
		assertEquals("GER11:18.0 DEN4:21.0 NOR7:25.0 POL3:29.0", teams(kiel));
		assertEquals("FRA5:9.0 ITA2:13.0 ESP8:14.0 POR1:20.0", teams(waitForRace("spring-cup.med")));
		waitForRace("lake-series.med");

		FileChooser chooser = LaunchTest.menu(board, R.id.open_file, FileChooser.class);
		assertEquals("[.. | Parent Directory, kiel-final.med | GER11, DEN4, NOR7, POL3., "
				+ "lake-series.med | CAN6, USA12, MEX3., spring-cup.med | FRA5, ITA2, ESP8, POR1.]",
				RaceFilesTest.listed(chooser).toString());
		// Position 1 is kiel-final.med, the first entry after the parent row.
		chooser.getListView().performItemClick(null, 1, 0);
		LaunchTest.handBack(board, chooser);
		assertEquals("GER DEN NOR POL", LaunchTest.order(Start.rows()));
		assertEquals("Kiel Final Kiel 49er 2013", board.medRace.getName() + " " + board.medRace.getPlace() + " "
				+ board.medRace.getSailClass() + " " + board.medRace.getYear());
	}

	@Test
	public void listSplitsAtNewraceAndNamesByLastSegment() throws Exception {
		// A line reading newrace ends one race. The first line of each race names it, and only the
		// part after the last slash is kept for the file name.
		serve("a/b/first\nGBR1\n5\nnewrace\nsecond\nFRA2\n6\nITA3\n7");
		Start.launch();
		assertEquals("GBR1:5.0", teams(waitForRace("first.med")));
		assertEquals("FRA2:6.0 ITA3:7.0", teams(waitForRace("second.med")));
	}
}
