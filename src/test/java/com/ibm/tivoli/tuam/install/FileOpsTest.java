/*
 * Exercises FileOps through full wizard runs and through its static methods. The first test runs
 * one bean per action in order, and later beans work on files that earlier ones made: move takes
 * from copied, zip packs made/a.txt, unzip opens out.zip and delete clears unzipped/src. The other
 * tests call delete, wildcardDelete, unzip, getFileListing, deleteEverythingInDirExcept and
 * permission directly, passing a new FileOps as the logger. Two tests set os.name to a Windows
 * value to reach Windows-only branches, then restore it.
 */
package com.ibm.tivoli.tuam.install;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

public class FileOpsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Looks up the bean by its id in the finished wizard and reads its success string: "true" or
	 * "false" after the action, and "" when the bean never ran, as the silent-run test shows.
	 */
	private String result(HostRun host, String bean) {
		return ((FileOps) host.wizard.getBeans().get(bean)).getSuccess();
	}

	@Test
	public void beanActions() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		host.write("src/a.txt", "a");
		host.write("src/sub/b.txt", "b");
		// Needs a tar executable on the PATH; the archive holds only a.txt, which untar must
		// extract.
		assertEquals(0, new ProcessBuilder("tar", "-cf", host.file("in.tar").getPath(), "-C", host.file("src").getPath(), "a.txt").start().waitFor());
		// HostRun.run replaces each "@" with the temporary folder, and the beans run in the order
		// listed after the options.
		host.run(new String[] {
			"-P installLocation=@/WPC",
			"-W create.action=create", "-W create.source=@/made/deep",
			"-W copy.action=copy", "-W copy.source=@/src", "-W copy.destination=@/copied", "-W copy.recursive=true",
			"-W move.action=move", "-W move.source=@/copied/a.txt", "-W move.destination=@/made",
			"-W zip.action=zip", "-W zip.source=@/src;@/made/a.txt", "-W zip.destination=@/out.zip",
			"-W unzip.action=unzip", "-W unzip.source=@/out.zip", "-W unzip.destination=@/unzipped",
			"-W untar.action=unzip", "-W untar.source=@/in.tar", "-W untar.destination=@/untarred",
			"-W delete.action=delete", "-W delete.source=@/unzipped/src/*.txt",
			"-W other.action=rename" },
			"create=FileOps", "copy=FileOps", "move=FileOps", "zip=FileOps", "unzip=FileOps", "untar=FileOps", "delete=FileOps", "other=FileOps");

		for (String bean : new String[] { "create", "copy", "move", "zip", "unzip", "untar", "delete" }) {
			assertEquals(bean, "true", result(host, bean));
		}
		// "rename" is not an action that FileOps carries out, so that bean reports "false" while
		// the run goes on.
		assertEquals("false", result(host, "other"));
		assertTrue(host.file("made/deep").isDirectory());
		assertTrue(host.file("copied/sub/b.txt").exists());
		// Moving copied/a.txt into made removes it from copied.
		assertFalse(host.file("copied/a.txt").exists());
		assertTrue(host.file("made/a.txt").exists());
		// The zip source is a ';'-separated list: the src directory is stored under its own name
		// and the lone file made/a.txt at the top level.
		assertTrue(host.file("unzipped/a.txt").exists());
		assertTrue(host.file("unzipped/src/sub/b.txt").exists());
		assertFalse(host.file("unzipped/src/a.txt").exists());
		// trim drops the line separator that Files.write appended after "a".
		assertEquals("a", new String(Files.readAllBytes(host.file("untarred/a.txt").toPath())).trim());
	}

	@Test
	public void deleteRecursionAndWildcardPatterns() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		for (String name : new String[] { "flat/f.txt", "flat/sub/g.txt", "deep/f.txt", "deep/sub/g.txt",
										  "w/abc", "w/ab", "w/abxbc", "w/cab", "w/abc.dir/x" }) {
			host.write(name, "");
		}
		FileOps logger = new FileOps();
		// Without the recursive flag only the files directly in flat are removed, so
		// flat/sub/g.txt survives.
		assertTrue(FileOps.delete(logger, host.file("flat").getPath()));
		// With the recursive flag the whole deep tree goes, including deep itself.
		assertTrue(FileOps.delete(logger, host.file("deep").getPath(), true));
		// Deleting a path that does not exist still counts as success.
		assertTrue(FileOps.delete(logger, host.file("missing").getPath()));
		// ab*bc matches abc, where the star is empty, and abxbc; it does not match ab, cab or
		// abc.dir, whose whole names do not fit the pattern.
		assertTrue(FileOps.wildcardDelete(logger, host.file("w").getPath() + File.separator + "ab*bc"));
		// A pattern in a folder that does not exist gives false.
		assertFalse(FileOps.wildcardDelete(logger, host.file("nowhere").getPath() + File.separator + "*"));

		assertFalse(host.file("flat/f.txt").exists());
		assertTrue(host.file("flat/sub/g.txt").exists());
		assertFalse(host.file("deep").exists());
		assertFalse(host.file("w/abc").exists());
		assertFalse(host.file("w/abxbc").exists());
		assertTrue(host.file("w/ab").exists());
		assertTrue(host.file("w/cab").exists());
		assertTrue(host.file("w/abc.dir/x").exists());
	}

	@Test
	public void windowsUnzipSkipsEntriesOutsideTheDestination() throws Exception {
		// The archive holds "../evil.txt", which resolves outside the destination, next to a
		// normal nested entry.
		File zip = tmp.newFile("in.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : new String[] { "../evil.txt", "sub/nested.txt" }) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes());
		}
		out.close();
		String osName = System.getProperty("os.name");
		try {
			// A Windows os.name routes unzip through its Windows branch.
			System.setProperty("os.name", "Windows 10");
			assertTrue(FileOps.unzip(new FileOps(), zip.getPath(), new File(tmp.getRoot(), "dest").getPath()));
		} finally {
			System.setProperty("os.name", osName);
		}
		assertTrue(new File(tmp.getRoot(), "dest/sub/nested.txt").exists());
		// tmp's root is the parent of dest, where "../evil.txt" would have landed; the entry is
		// skipped and unzip still returns true.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void staticCallsForOtherActions() throws Exception {
		HostRun host = new HostRun(tmp.getRoot());
		host.write("d/keep.txt", "");
		host.write("d/gone.txt", "");
		host.write("d/sub/x.txt", "");
		FileOps logger = new FileOps();

		// The listing is recursive: keep.txt, gone.txt, sub and sub/x.txt make 4 entries.
		List<File> listing = FileOps.getFileListing(host.file("d"));
		assertEquals(4, listing.size());
		// A directory comes before the entries inside it.
		assertTrue(listing.indexOf(host.file("d/sub")) < listing.indexOf(host.file("d/sub/x.txt")));

		// Everything but keep.txt goes, including the sub folder and its contents.
		assertTrue(FileOps.deleteEverythingInDirExcept(logger, host.file("d").getPath(), "keep.txt"));
		assertEquals(Arrays.asList("keep.txt"), Arrays.asList(host.file("d").list()));
		// A missing directory gives false.
		assertFalse(FileOps.deleteEverythingInDirExcept(logger, host.file("none").getPath(), "keep.txt"));

		// "All" sets read, write and execute for owner, group and others.
		assertTrue(FileOps.permission(logger, host.file("d/keep.txt").getPath(), "All"));
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(host.file("d/keep.txt").toPath())));
		String osName = System.getProperty("os.name");
		try {
			System.setProperty("os.name", "Windows 10");
			// The assertions read POSIX permissions, so this step needs a POSIX file system even
			// while os.name names Windows.
			assertTrue(FileOps.permission(logger, host.file("d/keep.txt").getPath(), "+R"));
		} finally {
			System.setProperty("os.name", osName);
		}
		// "+R" removes the write bits for all classes and leaves read and execute, turning
		// rwxrwxrwx into r-xr-xr-x.
		assertEquals("r-xr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(host.file("d/keep.txt").toPath())));
	}
}
