/*
 * Static helpers for slash-separated paths, whole-file text reads and writes, and a small
 * name=value store kept as CRLF-separated lines in a text file. The store methods (saveObject,
 * readObject, getObjectNum, getObjectNames) keep no state between calls: each one re-reads the
 * whole file through readFile. saveObject also rewrites the whole file through writeFile.
 * writeFile creates missing parent folders and retries failed writes through writeFileA. The
 * remaining methods wrap java.io.File checks for existence, listing, size and modification time.
 */
package com.zaldetec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFileHoop {
 
	/**
	 * 文件路径到文件夹路径
	 * @param FilePath 文件路径
	 * @return 文件夹路径
	 */
	public static String filePathToFolderPath (String  FilePath){
		// Only "/" counts as a separator, so "/sdcard/AAA/111.txt" gives "/sdcard/AAA", while
		// "111.txt" (index -1) and "/111.txt" (index 0) both give "".
		int LastChar = FilePath.lastIndexOf("/");
		String FolderPath = LastChar==-1||LastChar==0 ?"":FilePath.substring(0,LastChar);
		return FolderPath;
	}
	
	/**
	 * 文件路径到文件名
	 * @param FilePath 文件路径
	 * @return 文件名(含扩展名)
	 */
	public static String filePathToFileName (String FilePath){
		int LastChar = FilePath.lastIndexOf("/");
		String FileName = LastChar == -1 ? FilePath : FilePath.substring(LastChar+1);
		return FileName;
	}
	
	/**
	 * 文件路径到文件名
	 * @param FilePath 文件路径
	 * @return 文件名(不含扩展名)
	 */
	public static String filePathToName(String FilePath){
		int LastChar = FilePath.lastIndexOf("/");
		String Name = LastChar == -1 ? FilePath : FilePath.substring(LastChar+1);
		// Only the last dot is cut, so "a.tar.gz" gives "a.tar" and ".hidden" gives "".
		if (Name.indexOf(".")!=-1 ){
			Name = Name.substring(0, Name.lastIndexOf("."));
		}
		return Name;
	}
	
	
	/**
	 * 读取文件内容
	 * @param FilePath 文件路径(全路径/sdcard/AAA/111.txt )
	 * @return 返回文件内容
	 */
	public static String readFile(String FilePath){
		String result = "";
		File target = new File ( FilePath);
		// A missing or empty file returns "", the same result as a read failure.
		if ((!target.exists())||(target.length()<1))  {
			return "";
		}
			
		byte [] buffer = new byte [(int)target.length()];
		try (FileInputStream input = new FileInputStream (target))
	    {
	        input.read(buffer,0,buffer.length);
	        input.close();
	    }
	    catch ( IOException ioe )
	    {
	    	return "";
	    }	
		// Bytes are decoded with the platform default charset, the same one getBytes uses in
		// writeFile.
		result = new String ( buffer);
		
		return result;
	}
	 
	/**
	 * 写入文件内容
	 * @param FilePath 文件路径(全路径/sdcard/AAA/111.txt )
	 * @param text	内容
	 * @param xuXie 是否续写
	 */
	public static void writeFile(String FilePath,String text,boolean xuXie){
		if (text !=null){
			File target = new File ( FilePath);
			
			// Parent folders are made only when the target is not yet a regular file.
			if (target.isFile()==false){
				File folder = new File (filePathToFolderPath(FilePath));
				if (folder.isDirectory()==false){
					folder.mkdirs();
				}
			}
			
			try (FileOutputStream output = new FileOutputStream ( target,xuXie))
			{ 
				output.write(text.getBytes(), 0, text.getBytes().length);
				output.flush ();
				output.close ();
			}
			catch (IOException ioe)
			{
				System.out.println("写入文件出现异常,等待10毫秒,再次尝试写入.");
		        // Up to five retries through writeFileA, sleeping 10, 20, 30, 40 and then 50 ms
		        // before each one. The loop stops at the first success or on interruption, and the
		        // caller is never told whether the write succeeded.
		        for (int i =0;i<5;i++){
		        	try {
			        	Thread.sleep(10+i*10);
			        	if (writeFileA(FilePath,text,xuXie)){
			        		break;
			        	}
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
		        }
			}
		}
	}
	
	/**
	 * Same write as writeFile but without retries; it returns true only when write, flush and
	 * close all completed.
	 */
	private static boolean writeFileA(String FilePath,String text,boolean xuXie){
		boolean written = false;
		File target = new File ( FilePath);
		
		if (target.isFile()==false){
			File folder = new File (filePathToFolderPath(FilePath));
			if (folder.isDirectory()==false){
				folder.mkdirs();
			}
		}
		
		try (FileOutputStream output = new FileOutputStream ( target,xuXie))
		{ 
			output.write(text.getBytes(), 0, text.getBytes().length);
			output.flush ();
			output.close ();
			written = true;
		}
		catch (IOException ioe)
		{
			System.out.println("写入文件出现异常,等待10毫秒,再次尝试写入.");
		}
		return written;
	}
	
	/**
	 * 保存项目值到文件
	 * @param FilePath 文件路径
	 * @param objectName 项目名
	 * @param content 内容
	 */
	public static void saveObject(String FilePath,String objectName, String content) {
		String allText = readFile(FilePath);
		// For a missing file, allText is "", which splits into one empty line, so the first save
		// writes "\r\nname=content".
		String[] myLine = allText.split("\r\n");
		String newText = "";
		boolean found = false;
		for (int i = 0; i <myLine.length; i++) {
			String Line = myLine[i];
			// A line is an entry only when it splits into exactly two parts. "a=1" matches, but
			// "a=" (split drops the trailing empty part) and "a=b=c" do not, and such lines are
			// copied unchanged.
			String[] lineObject = Line.split("=");
			if (lineObject.length==2) {
				// Every line with a matching name is replaced, so duplicate entries all receive
				// the new content.
				if (lineObject[0].equals(objectName)) {
					Line = ""+objectName+"="+content;
					found = true;
				}
			}
			newText = newText+Line+"\r\n";
		}
		if (found==false){
			newText = newText+objectName+"="+content;
		}
		// Strips the CRLF that the loop added after the last line, which only remains when no
		// entry was appended.
		if ((newText.endsWith("\r\n"))) {
			newText = newText.substring(0,(newText.length()-2));
		}
		writeFile(FilePath,newText,false);
	}

	/**
	 * 读出文件中的项目值 
	 * @param FilePath 文件路径
	 * @param objectName 项目名
	 * @return 项目值 
	 */
	public static String readObject(String FilePath,String objectName) {
		String allText = readFile(FilePath);
		String[] myLine = allText.split("\r\n");
		// Returns null when no entry matches or the file is missing or empty, and otherwise the
		// value of the first match.
		String str = null;
		for (int i = 0; i < myLine.length; i++) {
			String Line = myLine[i];
			String[] lineObject = Line.split("=");
			if (lineObject.length==2) {
				if (lineObject[0].equals(objectName)){
					str = lineObject[1];
					break;
				}
			}
		}
		return str;
	}
	
	/**
	 * 获取文件中所有的项目数
	 * @param FilePath 文件路径
	 * @return 项目数
	 */
	public static int getObjectNum(String FilePath) {
		String allText = readFile(FilePath);
		String[] myLine = allText.split("\r\n");
		int shuZhi = 0;
		for (int i = 0; i < myLine.length; i++) {
			String Line = myLine[i];
			String[] lineObject = Line.split("=");
			// Duplicate names are counted once per line.
			if (lineObject.length==2) {
				shuZhi++;
			}
		}
		return shuZhi;
	}

	/**
	 * 获取文件中的所有项目名
	 * @param FilePath 文件路径
	 * @return 项目名集合
	 */
	public static List<String> getObjectNames(String FilePath) {
		String allText = readFile(FilePath);
		String[] myLine = allText.split("\r\n");
		List<String> strs = new ArrayList<String>();
		for (int i = 0; i < myLine.length; i++) {
			String Line = myLine[i];
			String[] lineObject = Line.split("=");
			if (lineObject.length==2) {
				// Names come back in file order, duplicates included.
				strs.add(lineObject[0]);
			}
		}
		return strs;
	}

	/**
	 * 判断文件或文件夹是否存在
	 * @param path 文件或文件夹路径
	 * @return 是否存在
	 */
	public static boolean isExists(String path){
		File target = new File ( path);
		return target.exists();
	}
	
	/**
	 * 判断一个路径指向的是否为一个文件
	 * @param filePath 文件路径
	 * @return 是否为一个文件
	 */
	public static boolean isFile(String filePath){
		File target = new File ( filePath);
		return target.isFile();
	}
	
	/**
	 * 修改文件或者文件夹名/可移动文件或者文件夹位置
	 * @param oldPath 目标路径
	 * @param newPath 新路径 (包含最终位置+文件/文件夹名称)
	 */
	public static void fileRename(String oldPath,String newPath){
		File target = new File ( oldPath);
		// The boolean from renameTo is ignored, so the caller gets no sign of a failed rename or
		// move.
		target.renameTo
		(new File(newPath));
	}

	/**
	 * 创建一个路径的文件夹
	 * @param path 文件夹路径
	 * @return 创建是否成功
	 */
	public static boolean createFolder(String path){
		File f = new File(path);
        // An existing path returns true even if it is a regular file.
        boolean flag = f.exists();
        
        if (!flag) {
            flag = f.mkdirs();
            if (!flag) {
            	// If the first mkdirs fails, this writes "11" to a.txt in the parent path
            	// (writeFile makes that parent's folders), then tries mkdirs once more.
            	writeFile(filePathToFolderPath(path)+"/a.txt", "11", false);
            	f = new File(""+path+"/");
            	flag = f.mkdirs();
            }
        }
        return flag;
	}

	/**
	 * 获取指定文件夹下所有指定类型的文件
	 * 
	 * @param folderPath 文件夹路径
	 * @param suffix     查找后缀
	 * @return 文件集合
	 */
	public static List<String> getFiles(String folderPath, String suffix) {
		List<String> list = new ArrayList<String>();
		File f = new File(folderPath);
		if (!f.isDirectory()) {
			return list;
		}
		File[] fs = f.listFiles();
		for (int i = 0; i < fs.length; i++) {
			File file = fs[i];
			if (file.isFile()) {
				// An empty suffix matches every file; otherwise the match is a case-sensitive
				// endsWith on the name. Names only are returned, sorted in natural String order.
				if (suffix.equals("")) {
					list.add(file.getName());
					continue;
				}
				if (file.getName().endsWith(suffix)) {
					list.add(file.getName());
				}
			}
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * 获取指定文件夹下所有的文件夹
	 * 
	 * @param folderPath 文件夹路径
	 * @return 文件夹集合
	 */
	public static List<String> getFolders(String folderPath) {
		List<String> list = new ArrayList<String>();
		File f = new File(folderPath);
		if (!f.isDirectory()) {
			return list;
		}
		File[] fs = f.listFiles();
		for (int i = 0; i < fs.length; i++) {
			File file = fs[i];
			// Only direct child folders are listed, by name, not recursively.
			if (file.isDirectory()) {
				list.add(file.getName());
			}
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * 获取指定文件大小
	 * 
	 * @param filePath 文件路径
	 * @return 大小(字节)
	 */
	public static long getFileSize(String filePath) {
		long size = 0;
		File f = new File(filePath);
		// A missing path or a folder gives 0.
		if (f.isFile()) {
			size = f.length();
		}
		return size;
	}
	
	/**
	 * 获取指定文件修改时间
	 * 
	 * @param filePath 文件路径
	 * @return 时间戳
	 */
	public static long getFileEndTime(String filePath) {
		long time = 0;
		File f = new File(filePath);
		if (f.isFile()) {
			// Milliseconds since the epoch; anything that is not a regular file gives 0.
			time = f.lastModified();
		}
		return time;
	}
}
