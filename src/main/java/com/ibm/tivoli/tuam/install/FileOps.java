package com.ibm.tivoli.tuam.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileOps extends WizardAction {
	private String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n"
		+ "(C)Copyright Northwind Software 2004, 2009, 2010.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

	private static final String SEP = File.separator;
	private static boolean isWindows = false;
	
	//Wrapper for file actions.
	//Usage: Set action=copy|delete|move|create|zip|unzip src="" dest=""
	//example: set action=copy src="$P(installLocation)/gui/xyz" dest="$P(installLocation)/test"
	//Typically destination is a full path to the target name but it can be a directory name
	
	//This is the destination target
	private String destination = "";
	//This is the source to find the files to act on
	private String source = "";
	//This is the desired action: copy, delete, move, create, zip or unzip
	private String action = "";
	//This flag causes the action to be applied recursively
	private String recursive = "";
	//Return value
	private String success = "";

	public void execute(WizardBeanEvent evt) {
		// This static flag is recomputed on every execute and shared by all instances.
		isWindows = (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0);

		//By default the result is true.
		boolean result = true;
		
		//Resolve all file-based variables!
		destination = Utility.resolveFilename(this, destination);
		source = Utility.resolveFilename(this, source);
		
		// Only the exact lowercase "true" enables recursion.
		boolean recurse = recursive.equals("true");

		if("copy".equals(action)) {
			result = copy(this, source, destination,recurse);
		}
		else if("delete".equals(action)) {
			//Special case to handle wildcard deletes.
			if (source.indexOf("*") != -1) {
				result = wildcardDelete(this, source);
			}
			else {
				result = delete(this, source, recurse);		
			}
		}
		else if("move".equals(action)) {
			result = move(this, source, destination, recurse);
		}
		else if("create".equals(action)) {
			result = create(this, source);
		}
		else if("zip".equals(action)) {
			result = zip(this, source, destination);
		}
		else if("unzip".equals(action)) {
			result = unzip(this, source, destination);
		}
		else {
			logEvent(this, "dbg", "FileOps called with unsupported action " + action);
			result = false;
		}
		logEvent(this, "dbg", "FileOps." + action + " returning " + result);
		// The outcome is stored as the string "true" or "false" and read back through getSuccess.
		success = (result ? "true" : "false");
	}


	//Shortcut for calling the static 'move' method directly (non-recursive)
	public static boolean move(WizardAction logger, String src, String dest)
	{
		return move(logger, src, dest, false);
	}
	public static boolean move(WizardAction logger, String src, String dest, boolean recursive)
	{
		//Resolve all file-based variables!
		dest = Utility.resolveFilename(logger, dest);
		src = Utility.resolveFilename(logger, src);
		
		logger.logEvent(logger, "dbg", "Moving [" + src + "] to [" + dest + "] [" + recursive + "]");
		
		//By default the result is false.
		boolean result = false;

		//Attempt to copy then delete
		if(copy(logger, src, dest, recursive))
		{
			result = delete(logger, src, recursive);
		}
		
		return result;
	}
	
	//Shortcut for calling the static 'copy' method directly (non-recursive)
	public static boolean copy(WizardAction logger, String src, String dest)
	{
		return copy(logger, src, dest, false);
	}
	
	/**
	 * A file access method that can be called by any WizardAction.
	 */
	public static boolean copy(WizardAction logger, String src, String dest, boolean recursive)
	{
		//Resolve all file-based variables!
		dest = Utility.resolveFilename(logger, dest);
		src = Utility.resolveFilename(logger, src);
		
		logger.logEvent(logger, "dbg", "Copying [" + src + "] to [" + dest + "] [" + recursive + "]");
		
		//By default we'll assume the operation worked and let the exception
		//handler take care of flagging errors.
		boolean rc = true;
		
		try{
			FileService fs = (FileService) logger.getService("fileService");
			File sourceFile = new File(src);
			
			//Make sure that we do in fact have some work to do
			if(sourceFile.exists())	{
				
				//Special handling of copying directories
				if(fs.isDirectory(src)) {
					//Verify the target
					String pathToDest = new File(dest).getParent();
					//See if the parent exists
					if(!fs.isDirectory(pathToDest)) {
						//create the parent directory
						fs.createDirectory(pathToDest);
					}
                    //Allow override
                    fs.copyDirectory(src, dest, recursive, true);
				}
				else {
					//Do our best to decide if the dest is intended to
					//be a filespec or a directory and adjust accordingly.
					File destinationFile = new File(dest);
					// An existing directory as dest receives the file under its source name;
					// otherwise dest is taken as the target file name.
					if(destinationFile.isDirectory()) {
						String fn = sourceFile.getName();
						dest += SEP + fn;
					}
                    //Allow override
                    fs.copyFile(src, dest, true);
				}
			}
			else {
				logger.logEvent(logger, "err", "FileOps.copy cannot copy non-existent source file ["+src+"]");
				rc = false;
			}
			
		} catch (ServiceException e) {
			logger.logEvent(logger, "err", "FileOps.copy encountered exception copying file ["+src+"]: "+e.getMessage());
			logger.logEvent(logger, "err", Utility.getStackTrace(e));
			rc = false;
		}
		return rc;
	}

	//Shortcut for calling the static 'delete' method directly (non-recursive)
	public static boolean delete(WizardAction logger, String src)
	{
		return delete(logger, src, false);
	}
	
	/**
	 * A file access method that can be called by any WizardAction.
	 */
	public static boolean delete(WizardAction logger, String src, boolean recursive)
	{
		//Resolve all file-based variables!
		src = Utility.resolveFilename(logger, src);
		
		logger.logEvent(logger, "dbg", "Deleting [" + src + "] [" + recursive + "]");
		
		//Always reported as success; a missing source is only logged.
		boolean rc = true;
		
		File sourceFile = new File(src);
		
		//See if the file to delete exists
		if(sourceFile.exists())	{
			recursiveDelete(logger, sourceFile,recursive);
		}
		else {
			logger.logEvent(logger, "err", "FileOps.delete cannot delete non-existent source file ["+src+"]");
		}
		
		return rc;
	}

	/**
	 * This method deletes everything in the chosen directory
	 * except for a specified file.
	 * Deleting the target directory itself is not a capability.
	 * 
	 * @param logger Used for logging output
	 * @param dirname Used to specify the directory where we need to delete everything except for a certain file
	 * @param filename Used to hold the variable name of the file that we want to remain
	 * @return false if the directory does not exist, otherwise the result of the last delete
	 */
	public static boolean deleteEverythingInDirExcept(WizardAction logger, String dirname, String filename)
	{
		//Resolve all file-based variables!
		filename = Utility.resolveFilename(logger, filename);
		dirname = Utility.resolveFilename(logger, dirname);
		
		logger.logEvent(logger, "dbg", "Deleting everything in directory ["+dirname+"] except ["+filename+"]");
		
		boolean rc = true;		
	
		File dir = new File(dirname);

		// filename is compared with bare child names from list(), so it must be a name and not a
		// path. The match is exact and covers direct children only.
		if (dir.exists() && dir.isDirectory()) { 
		//Get list of files in the directory.
		String[] dirContents = dir.list();

		 for (int i=0;i<dirContents.length;i++){	
		//Delete all files except for the specified file
			if (!dirContents[i].equals(filename)) {
				// delete always returns true, so an existing directory yields true whatever is
				// removed.
				rc = delete(logger, dirname+SEP+dirContents[i], true);
			} 
		}				 
		return rc;
		}
		return false;			
	}
	
	/**
	 * Deletes the files in a directory whose names match a single '*' wildcard
	 * pattern given as the last path component.
	 */
	public static boolean wildcardDelete(WizardAction logger, String src)
	{
		//Resolve all file-based variables!
		src = Utility.resolveFilename(logger, src);

		logger.logEvent(logger, "dbg", "Wildcard deleting [" + src + "]");
		
		boolean rc = true;		

		// The last path component is the pattern, so src must contain the platform separator, or
		// substring(0, -1) throws.
		String filePath = src.substring(0,src.lastIndexOf(SEP));
		String filePattern = src.substring(src.lastIndexOf(SEP)+1);
		File dir = new File(filePath);
		if (!dir.isDirectory()) {
			logger.logEvent(logger, "err", "FileOps.wildcardDelete cannot interpret invalid path ["+src+"]");
			rc = false;				
			return rc;
		}

		//Get list of files in the directory.
		String[] dirContents = dir.list();
		List fileMatches = new Vector();
		File f;
		for (int i=0;i<dirContents.length;i++){	

			String filename = dirContents[i];
			f = new File(filePath+SEP+filename);
			if (f != null) {
				// Only plain files can match; subdirectories are never removed by a wildcard
				// delete.
				if (f.exists() && !f.isDirectory()) {
					if(matchesPattern(filePattern, filename)) {
						fileMatches.add(f);
					}
				}
			}
		}

		Iterator it = fileMatches.iterator();
		while(it.hasNext())
		{
			File match = (File)it.next();
			// Individual delete results are not checked, so rc reflects only whether the directory
			// was valid.
			match.delete();
		}

		return rc;

	}

	/**
	 * A file access method that can be called by any WizardAction.
	 * Creates the given directory.
	 */
	public static boolean create(WizardAction logger, String src)
	{
		//Resolve all file-based variables!
		src = Utility.resolveFilename(logger, src);
		
		logger.logEvent(logger, "dbg", "Creating [" + src + "]");
		
		//By default we'll assume the operation worked and let the exception
		//handler take care of flagging errors.
		boolean rc = true;
		
		try{
			FileService fs = (FileService) logger.getService("fileService");
			fs.createDirectory(src);
		} catch (ServiceException e) {
			logger.logEvent(logger, "err", "FileOps.create encountered exception creating directory ["+src+"]: "+e.getMessage());
			logger.logEvent(logger, "err", Utility.getStackTrace(e));
			rc = false;
		}
		
		return rc;
		
	}

	public static void recursiveDelete(WizardAction logger, File src, boolean recurse)
	{
		// Without recurse, a directory keeps its subdirectories and itself and loses only its
		// direct files. With recurse, the whole tree goes. A plain file passed in is deleted
		// either way.
		if (src.isDirectory())	{
			File []children = src.listFiles();
			for (int i=0;i<children.length;i++){
				if (children[i].isDirectory()) {
					//Only descend into subdirectories when recursing
					if(recurse) {
						recursiveDelete(logger, children[i],recurse);
					}
				}
				else { //Delete if it's a file...
					removeIt(logger, children[i]);
				}
			}
		}
		//Only delete the directory itself if recursive is true.
		if(recurse || !src.isDirectory()) {
			removeIt(logger, src);
		}
	}
	
	/**
	 * Helper method to attempt to delete, on failure mark for future deletion
	 */
	private static void removeIt(WizardAction logger, File f) {
		boolean rc = f.delete();
		if(!rc) {
			logger.logEvent(logger, "err", "FileOps.removeIt having trouble deleting file " + f);
			// The file may still exist when this returns; deletion is retried only at JVM exit.
			f.deleteOnExit();
		}
	}
	/**
	 * This for now only supports a single '*' wildcard.
	 * Example: "abc*def" matches "abc_digital_def".
	 */
	private static boolean matchesPattern(String pattern, String filename) {
		boolean matches = false;
		
		// The pattern must contain '*', or indexOf returns -1 and substring throws. Only the first
		// '*' splits the pattern, so "a*b*c" needs a literal "b*c" at the end. The two halves may
		// overlap: "ab*bc" matches "abc".
		String beginPattern = pattern.substring(0,pattern.indexOf("*"));
		String endPattern = pattern.substring(pattern.indexOf("*")+1);
		
		if(filename.startsWith(beginPattern) && filename.endsWith(endPattern)) {
			matches = true;
		}
		
		return matches;
	}
	
	public static boolean permission(WizardAction logger, String src, String permission)
	{
		src = logger.resolveString(src);
		logger.logEvent(logger, "dbg", "FileOps.permission changing permissions on ["+src+"] to ["+permission+"]");
		isWindows = (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0);

		boolean success = false;

		if(isWindows) {
			String[] command = {"attrib", permission, src};
			success = Utility.executeCommand(logger, command);
		}
		else
		{
			//Correct this permission for valid *NIX types.
			if(permission.trim().equalsIgnoreCase("all")) {
				// "all" in any case maps to 777; any other value goes to chmod verbatim.
				permission = "777";
			}
			String[] command = {"chmod", permission, src};
			success = Utility.executeCommand(logger, command);
		}

		return success;

	}

	/**
	 * A file access method that can be called by any WizardAction.
	 * Extracts a zip archive, or on *nix also a tarball.
	 */
	public static boolean unzip(WizardAction logger, String src, String dest)
	{
		src = logger.resolveString(src);
		dest = logger.resolveString(dest);
		
		logger.logEvent(logger, "dbg", "Unzipping " + src + " to " + dest);
		
		boolean rc = false;

		byte[] buf = new byte[4096];

		String system = System.getProperty("os.name").toLowerCase();
		// Only Windows extracts in-process. Other systems shell out and choose the tool by file
		// suffix, which is matched case-sensitively.
		if (system.indexOf("windows") >= 0) {
			ZipFile zipFile = null;
			try {
				File destDir = new File(dest);
				destDir.mkdirs();
				zipFile = new ZipFile(src);
				ZipEntry zipEntry = null;
				Enumeration zipEntries = zipFile.entries();
				String zipName, destName;
				while (zipEntries.hasMoreElements()) {
					zipEntry = ((ZipEntry) zipEntries.nextElement());
					zipName = zipEntry.getName();
					destName = dest + SEP + zipEntry.getName();
					// An entry whose path resolves outside dest, such as "../x", is logged and
					// skipped, and the remaining entries are still extracted.
					if (!isWithinDirectory(destDir, new File(destName))) {
						logger.logEvent(logger, "err", "Skipping zip entry outside of destination directory: " + zipName);
						continue;
					}
					// The parent directory is created for every entry, so nested files extract
					// even when the archive holds no separate directory entries.
					File file = new File(destDir, zipName).getParentFile();
					if (!file.exists()) {
						file.mkdirs();
					}
					if (!file.exists()) {
						logger.logEvent(logger, "err", "Failed to create directory: " + file.getAbsolutePath());
					}
					if (zipEntry.isDirectory()) {
						File directory = new File(destName);
						directory.mkdirs();
						continue;
					} else {
						try (InputStream zipInStream = zipFile.getInputStream(zipEntry);
							 OutputStream outStream = new FileOutputStream(destName)) {
						int n;
						while (true) {
							n = zipInStream.read(buf, 0, buf.length);
							// read returns -1 at end of entry; stopping on 0 as well ends the loop
							// in both cases.
							if (n < 1)
								break;
							outStream.write(buf, 0, n);
						}
						}
					}
					// This is reached only for file entries. Directory entries and skipped entries
					// continue before it, so an archive with no extractable file returns false.
					rc = true;
				}
			} catch (Exception ex) {
				logger.logEvent(logger, "err", ex.getMessage());
				logger.logEvent(logger, "err", Utility.getStackTrace(ex));
			} finally {
				if (zipFile != null) {
					try { zipFile.close(); } catch (IOException e) {}
				}
			}
		}
		else {
			//*nix can handle unzipping either zips or tarballs
			if(src.endsWith(".zip")) {
				String[] command = {"unzip", "-q", src, "-d", dest};
				rc = Utility.executeCommand(logger, command);
			}
			else if(src.endsWith(".tar")) {
				//Tarballs are extracted by a helper script.
				try{
					FileService fs = (FileService) logger.getService("fileService");
					// The destination is created before the script runs.
					if(!fs.isDirectory(dest)) {
						fs.createDirectory(dest);
					}
					String script = logger.resolveString("$P(installLocation)/setup/console/untar.sh");
					String[] command = { script, src, dest };
					rc = Utility.executeCommand(logger, command);
				}
				catch (Exception x) {
					logger.logEvent(logger,"err",x.getMessage());
					logger.logEvent(logger,"err",Utility.getStackTrace(x));
				}
			}
			else {
				logger.logEvent(logger, "err", "Trying to unzip an unsupported file type: " + src);
			}
		}
		return rc;
	}

	/**
	 * Determines whether the given file lies within the given directory.
	 */
	private static boolean isWithinDirectory(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		String path = f.getCanonicalPath();
		// Both checks use canonical paths, so ".." and links are resolved first. Appending the
		// separator keeps a sibling from matching by prefix: base "/opt/app" accepts "/opt/app/x"
		// and "/opt/app" itself, but not "/opt/app2/x".
		return path.equals(base) || path.startsWith(base.endsWith(SEP) ? base : base + SEP);
	}

	/**
	 * A file access method that can be called by any WizardAction.
	 * Zips the ';'-separated list of files and directories in src into dest.
	 */
	public static boolean zip(WizardAction logger, String src, String dest)
	{
		//Resolve all file-based variables!
		src = logger.resolveString(src);
		dest = logger.resolveString(dest);

		logger.logEvent(logger, "dbg", "Zipping " + src + " to " + dest);
		
		int BUFFER_SIZE = 2048;
		
		ZipOutputStream out = null;
		BufferedInputStream in = null;
		try
		{
			byte data[] = new byte[BUFFER_SIZE];

			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));

			StringTokenizer st = new StringTokenizer(src, ";");

			while (st.hasMoreTokens())
			{
				String sourceTok = st.nextToken();

				//getFileListing might not see the fully qualified path.
				File f = new File(sourceTok);
				// An absolute path lets lastIndexOf find the leaf directory. For example, token
				// "logs" under "/opt/app" gives file "/opt/app/logs/a/b.txt" the entry name
				// "logs/a/b.txt".
				sourceTok = f.getAbsolutePath();

				//Accomodate directories
				boolean directory = false;
				List files;
				if(f.isDirectory()) {
					files = getFileListing(f);
					directory = true;
				}
				else {
					files = new ArrayList();
					files.add(f);
				}
				
				Iterator filesItr = files.iterator();
				while(filesItr.hasNext())
				{
					File tmpFile = (File)filesItr.next();
					// Directories in the listing get no entry of their own, so empty directories
					// are left out of the archive.
					if(!tmpFile.isDirectory()) {
						in = new BufferedInputStream(new FileInputStream(tmpFile), BUFFER_SIZE);

						String entryName;
						if(directory) {
							//Trim all but the leaf dir.
							entryName = tmpFile.getAbsolutePath().substring(sourceTok.lastIndexOf(SEP)+1).replace(SEP, "/");
						}
						else {
							// Plain-file tokens use only their name, so two tokens with the same
							// file name give a duplicate entry, which putNextEntry rejects with a
							// ZipException.
							entryName = tmpFile.getName();
						}
						out.putNextEntry(new ZipEntry(entryName));

						int count;
						while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
							out.write(data, 0, count);

						in.close();
					}
				}
			}
			in = null;
			out.close();
		}
		catch (Exception e)
		{
			logger.logEvent(logger, "err", "Exception encountered zipping file: " +e.getMessage());
			logger.logEvent(logger, "err", Utility.getStackTrace(e));
			return false;
		}
		finally
		{
			if (out != null)
			{
				try { out.close(); } catch (IOException e)
				{}
			}

			if (in != null)
			{
				try { in.close(); } catch (IOException e)
				{}
			}
		}
		return true;
	}

	public static List getFileListing(File aStartingDir)
	{
		List result = new ArrayList();

		File[] filesAndDirs = aStartingDir.listFiles();
		List filesDirs = Arrays.asList(filesAndDirs);
		Iterator filesIter = filesDirs.iterator();
		File file = null;
		while (filesIter.hasNext())
		{
			file = (File)filesIter.next();
			// Each directory comes before its contents, in depth-first order.
			result.add(file); //always add, even if directory
			if (!file.isFile())
			{
				//must be a directory
				//recursive call!
				List deeperList = getFileListing(file);
				result.addAll(deeperList);
			}
		}//end of while
		return result;
	}//end method

	public String getDestination() {
		return destination;
	}
	public void setDestination(String s) {
		destination = s;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String s) {
		source = s;
	}

	public String getAction() {
		return action;
	}
	public void setAction(String s) {
		action = s;
	}
	public String getRecursive() {
		return recursive;
	}
	public void setRecursive(String s) {
		recursive = s;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String s) {
		success = s;
	}
}
