package com.prinonor.flow;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.Video;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.stubserver.CoachingServer;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The app downloads files over https only; the stand-in serves its videos so, with a certificate
 * that the device here trusts as it would an installed one.
 */
public class OfflineVideosTest extends SessionOverviewTestCase {

	private static final List<String> VIDEOS = asList("701.mp4", "703.mp4", "704.mp4");

	@Test
	public void tickingDownloadsTheSessionsVideosAndUntickingDeletesThem() throws Exception {
		HttpsURLConnection.setDefaultSSLSocketFactory(CoachingServer.trustingSocketFactory());
		Activity overview = openSession("Strength A");
		CheckBox videosOffline = (CheckBox) overview.findViewById(R.id.cbVideosAvailableOffline);

		videosOffline.performClick();
		AppHost.idleUntil(() -> Boolean.TRUE.equals(session().getVideos_available_offline()));
		assertEquals(VIDEOS, storedVideos());
		for (String video : VIDEOS) {
			assertTrue(new File(overview.getFilesDir(), video).length() > 0);
		}

		videosOffline.performClick();
		assertNoVideos(overview);
	}

	@Test
	public void tickingWithEveryVideoAlreadyOnDiskMarksTheSessionOffline() throws Exception {
		Activity overview = openSession("Strength A");
		for (String video : VIDEOS) {
			try (FileOutputStream out = new FileOutputStream(new File(overview.getFilesDir(), video))) {
				out.write(1);
			}
		}

		((CheckBox) overview.findViewById(R.id.cbVideosAvailableOffline)).performClick();
		AppHost.idleFor(500);
		assertEquals(VIDEOS, storedVideos());
		assertEquals(Boolean.TRUE, session().getVideos_available_offline());
	}

	@Test
	public void aFailedDownloadKeepsNoVideosAndUnticksTheBox() throws Exception {
		HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
		Activity overview = openSession("Strength A");
		final CheckBox videosOffline = (CheckBox) overview.findViewById(R.id.cbVideosAvailableOffline);

		videosOffline.performClick();
		AppHost.idleUntil(() -> !videosOffline.isChecked());
		AppHost.idleFor(500);
		assertNoVideos(overview);
	}

	private static void assertNoVideos(Activity overview) {
		assertEquals(Collections.emptyList(), storedVideos());
		for (String video : VIDEOS) {
			assertFalse(new File(overview.getFilesDir(), video).exists());
		}
		assertFalse(session().getVideos_available_offline());
	}

	private static List<String> storedVideos() {
		List<String> names = new ArrayList<>();
		for (Video video : db().getVideoDao().loadAll()) {
			names.add(video.getId());
		}
		Collections.sort(names);
		return names;
	}

	private static TrainingsPlanSession session() {
		return TPSessionDto.getLocalTPSessionWithServerId(101L);
	}
}
