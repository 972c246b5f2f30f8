package com.rentevo.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.Natives;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nativestub.NativeLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.DownloadEndpoints;
import stubserver.StubServer;
import testsupport.Launch;

/* The game's downloads: DLC (DlcUtil) and expansion files (StorageUtils), as the native game calls them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	static final String DLC_URL = "http://dlc.rentevo.example/pack.zip";
	final DownloadEndpoints files = new DownloadEndpoints();
	StubServer server;
	GameActivity activity;

	@Before
	public void start() throws Exception {
		server = StubServer.start(files);
		activity = Launch.start();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	static byte[] zip(String name, String text) throws Exception {
		return zip(null, name, text);
	}

	/* folder: an entry of its own for the file's folder, as ordinary zip tools write it */
	static byte[] zip(String folder, String name, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		if (folder != null) {
			zip.putNextEntry(new ZipEntry(folder));
			zip.closeEntry();
		}
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	String internalDir() {
		return new String(Natives.DLCGetPathOfMediaType(Natives.MT_INTERNAL)) + "dlc/";
	}

	@Test
	public void dlcIsDownloadedUnzippedAndReadByTheGame() throws Exception {
		byte[] pack = zip("data/a.txt", "hello");
		files.put(DLC_URL, pack, 1700000000000L);
		String dir = internalDir();

		assertEquals(1700000000000L, Natives.DLCGetUpdateTime(DLC_URL));
		assertEquals(pack.length, Natives.DLCDownloadFileAndUnZip(true, DLC_URL, dir, "pack.zip", pack.length));
		assertFalse(new File(dir + "pack.zip").exists());

		Natives.DLCSetPath(dir);
		assertEquals(5, Natives.isDownloadFileExist("data/a.txt"));

		// the progress dialog went through the download and the unzip, then closed
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pack.length, activity.mProgressDialog.getMax());
		assertTrue(activity.mProgressDialog.isIndeterminate());
		assertFalse(activity.mProgressDialog.isShowing());
	}

	@Test
	public void folderEntriesAreMadeAsFolders() throws Exception {
		byte[] pack = zip("data/", "data/a.txt", "hello");
		files.put(DLC_URL, pack, 0L);
		String dir = internalDir();
		assertEquals(pack.length, Natives.DLCDownloadFileAndUnZip(true, DLC_URL, dir, "pack.zip", pack.length));
		assertTrue(new File(dir + "data/a.txt").isFile());

		byte[] expansion = zip("maps/", "maps/b.txt", "world");
		files.put("http://dlc.rentevo.example/exp.zip", expansion, 0L);
		assertEquals(expansion.length, Natives.GetFileFromHttp("http://dlc.rentevo.example/exp.zip", "rentevo/ZenoniaS/RS/expansion", "exp.zip", 0));
		assertEquals(5, Natives.isDownloadFileExist("maps/b.txt"));
	}

	@Test
	public void missingDlcFileReportsAnIoErrorAndLeavesNothing() throws Exception {
		String dir = internalDir();
		assertEquals(DlcUtil.RESULT_IO_ERROR, Natives.DLCDownloadFileAndUnZip(true, DLC_URL, dir, "pack.zip", 0));
		assertFalse(new File(dir + "pack.zip").exists());
	}

	@Test
	public void dlcFolderIsDeleted() throws Exception {
		String dir = internalDir();
		new File(dir + "data").mkdirs();
		assertTrue(Natives.deleteFolderRecursive(dir));
		assertFalse(new File(dir).exists());
	}

	@Test
	public void expansionIsDownloadedExtractedAndAnnounced() throws Exception {
		byte[] pack = zip("b.txt", "world");
		files.put("http://dlc.rentevo.example/exp.zip", pack, 0L);
		NativeLog.take();

		assertEquals(pack.length, Natives.GetFileFromHttp("http://dlc.rentevo.example/exp.zip", "rentevo/ZenoniaS/RS/expansion", "exp.zip", 0));
		assertEquals(5, Natives.isDownloadFileExist("b.txt"));
		assertTrue(Arrays.asList(NativeLog.take()).contains("handleCletEventEx(7001,,,,,1,0,0)"));
	}
}
