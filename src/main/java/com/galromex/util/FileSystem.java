package com.galromex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileSystem
{
	public static int bufferSize=1024;			//Buffer size
	
	/**
	 * Rewrites both '/' and '\\' to the platform separator, so callers may mix styles; null passes
	 * through as null.
	 */
	public static String exchange(String path)
	{
		if (path==null) return null;
		
		String newPath=path.replace('/',File.separatorChar);
		newPath=newPath.replace('\\',File.separatorChar);
		return newPath;
	}
	
	/**
	 * Returns -1 when the path is not an existing file; sizes above Integer.MAX_VALUE are
	 * truncated by the int cast.
	 */
	public static int getFileSize(String path)
	{
		if (!isFileExist(path)) return -1;
		
		path=exchange(path);
		File file=new File(path);
		return (int)file.length();
	}

	public static boolean isFileExist(String path)
	{
		if (path==null) return false;
		
		path=exchange(path);
		File file=new File(path);
		return (file.exists() && file.isFile());
	}

	public static boolean isDirectoryExist(String path)
	{
		if (path==null) return false;
		
		path=exchange(path);
		File file=new File(path);
		return (file.exists() && file.isDirectory());
	}

	//Judge whether a directory is empty (not containing any files and sub-directories)
	public static boolean isDirectoryEmpty(String path)
	{
		// A missing path or a plain file yields false, not true.
		if (!isDirectoryExist(path)) return false;
		
		path=exchange(path);
		File file=new File(path);
		return (file.list().length==0);
	}	
		
	/**
	 * Copy a file.
	 * @param srcpath String -- Source file path
	 * @param tarpath String -- Destination file path. 
	 * If the destination path is a directory, copy the source file to this directory
	 * @param overWrite boolean -- Flag of overwriting files
	 * @param errorMsg String[] -- Error message
	 * @return boolean
	 */
	public static boolean copyFile(String srcpath,String tarpath,boolean overWrite,String[] errorMsg)
	{
		try
		{
			if (!isFileExist(srcpath))
			{
				errorMsg[0]="源文件["+srcpath+"]不存在";
				return false;
			}
			srcpath=exchange(srcpath);
			tarpath=exchange(tarpath);
			File sourceFile=new File(srcpath);
			// When the target is an existing directory, the source name is appended, e.g. "out" +
			// "a.txt" becomes "out/a.txt".
			if (isDirectoryExist(tarpath))
			{
				if (!tarpath.endsWith(File.separator)) tarpath=tarpath+File.separator;
				tarpath=tarpath+sourceFile.getName();
			}
			if (isFileExist(tarpath))
			{
				if (!overWrite)
				{
					errorMsg[0]="目标文件["+tarpath+"]已经存在";
					return false;
				}
				else
				{
					// Copying a file onto itself leaves its content as it already is.
					if (new File(tarpath).getCanonicalFile().equals(sourceFile.getCanonicalFile())) return true;
					// The target is recreated empty so the append-mode stream below starts from
					// zero bytes.
					deleteFile(tarpath,errorMsg);
					File newFile=new File(tarpath);
					newFile.createNewFile();
				}
			}
			else
			{
				File newFile=new File(tarpath);
				newFile.createNewFile();
			}
			
			FileInputStream inStream=new FileInputStream(srcpath);
			// Opened in append mode, which relies on the target having just been created empty.
			FileOutputStream outStream=new FileOutputStream(tarpath,true);
			byte[] buf=new byte[bufferSize];
			long offset=0;
			int bufferSize=FileSystem.bufferSize;
			do
			{
				// Each read is capped at the bytes remaining, e.g. 2500 bytes reads 1024, 1024,
				// then 452.
				if ((sourceFile.length()-offset)>FileSystem.bufferSize)
					bufferSize=FileSystem.bufferSize;
				else
					bufferSize=(int)(sourceFile.length()-offset);
				int result=inStream.read(buf,0,bufferSize);
				if (result==-1) break; //The end of file
				
				// Writes the requested count, not the count read, so a short read would copy stale
				// buffer bytes.
				outStream.write(buf,0,bufferSize);
				// Advances by the full buffer size; this ends the loop correctly only because the
				// last chunk is the only short one.
				offset+=FileSystem.bufferSize;
			}
			while (offset<sourceFile.length());
			inStream.close();
			outStream.flush();
			outStream.close();
			
			return true;
		}
		catch(Exception ex)
		{
			// The error text goes to stdout; callers get only the generic message in errorMsg[0].
			System.out.println("拷贝文件("+srcpath+"-->"+tarpath+")时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}
	
	/**
	 * Copy a directory. If the source path is a file, copy the file. 
	 * Existing destination files are overwritten only if overWrite is set.  
	 * @param srcpath String -- Source directory path
	 * @param tarpath String Destination directory path
	 * @param overWrite boolean
	 * @return boolean
	 */
	public static boolean copyDirectory(String srcpath,String tarpath,boolean overWrite,String[] errorMsg)
	{
		try
		{
			//When the source path is a file, copy it to the destination path.
			if (isFileExist(srcpath)) return copyFile(srcpath,tarpath,overWrite,errorMsg);
			
			if (!isDirectoryExist(srcpath))
			{
				errorMsg[0]="源文件夹["+srcpath+"]不存在";
				return false;
			}
			
			//Create the destination path if it does not exist
			if (!isDirectoryExist(tarpath))
			{
				// A failure here replaces whatever message createDirectory stored.
				if (!createDirectory(tarpath,false,errorMsg)) 
				{
					errorMsg[0]="目标文件夹["+tarpath+"]不存在且无法创建";
					return false;
				}
			}
			
			srcpath=exchange(srcpath);
			tarpath=exchange(tarpath);
			if (!srcpath.endsWith(File.separator)) srcpath=srcpath+File.separator;
			if (!tarpath.endsWith(File.separator)) tarpath=tarpath+File.separator;
			
			File source=new File(srcpath);
			String[] files=source.list();
			for(int i=0;i<files.length;i++)
			{
				// Stops at the first failing entry; entries copied before it are left in place.
				if (!copyDirectory(srcpath+files[i],tarpath+files[i],overWrite,errorMsg)) return false;
			}
			
			return true;
		}
		catch(Exception ex)
		{
			System.out.println("拷贝文件夹("+srcpath+"-->"+tarpath+")时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}
			
	/**
	 * Delete a directory(delete all the sub files and directories)
	 * @param path String
	 * @return boolean
	 */
	public static boolean deleteDirectory(String path,String[] errorMsg)
	{
		try
		{
			//if the path is a file. delete the file
			if (isFileExist(path)) return deleteFile(path,errorMsg);
			
			//if the path is a directory, delete all the files and sub-directories
			if (isDirectoryExist(path))
			{
				path=exchange(path);
				if (!path.endsWith(File.separator)) path=path+File.separator;
				File file=new File(path);
				String[] subPaths=file.list();
				for(int i=0;i<subPaths.length;i++)
					if (!deleteDirectory(path+subPaths[i],errorMsg)) return false;
				// The result of delete() is ignored, so true is returned even if the directory
				// remains.
				file.delete();
				return true;
			}
			
			errorMsg[0]="文件夹["+path+"]不存在";
			return false;
		}
		catch(Exception ex)
		{
			System.out.println("删除路径"+path+"时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}
		
	/**
	 * Delete a file, not deleting directories
	 * @param path String
	 */
	public static boolean deleteFile(String path,String[] errorMsg)
	{
		try
		{
			if (isFileExist(path))
			{
				path=exchange(path);
				File file=new File(path);
				// The result of delete() is ignored, so true means only that the file existed.
				file.delete();
				return true;
			}
			
			if (isDirectoryExist(path))
			{
				errorMsg[0]="文件["+path+"]不是文件";
				return false;
			}
			
			errorMsg[0]="文件["+path+"]不存在";
			return false;
		}
		catch(Exception ex)
		{
			System.out.println("删除文件"+path+"时出错：" +ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}

	/**
	 * Create a directory, creating missing parent directories first
	 * @param path String
	 * @param deleteExist boolean
	 * @return boolean
	 */
	public static boolean createDirectory(String path,boolean deleteExist,String[] errorMsg)
	{
		try
		{
			path=exchange(path);
			if (!path.endsWith(File.separator)) path=path+File.separator;
			// Drops the trailing separator so lastIndexOf finds the parent boundary, e.g. "a/b/c/"
			// gives last at "a/b".
			String parentPath=path.substring(0,path.length()-1);
			int last = parentPath.lastIndexOf(File.separator);
			//a single relative name or a top-level directory has no parent to create
			if (last > 0)
			{
				parentPath=path.substring(0,last);
				File parentDir = new File(parentPath);
				if (!parentDir.exists())
				{
					// Parents are created recursively, top-down, before this directory.
					if (!createDirectory(parentPath,false,errorMsg)) return false;
				}
			}
			
			File newDir = new File(path);
			if (deleteExist)
			{
				if (newDir.exists()) deleteDirectory(path,errorMsg);
			}
			
			// mkdir fails if the directory already exists, so an existing path without deleteExist
			// returns false and leaves errorMsg untouched.
			if (!newDir.mkdir()) return false;
			return true;
		}
		catch(Exception ex)
		{
			System.out.println("创建文件夹("+path+")时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}
		
	/**
	 * Create a new file.
	 * @param path String: file path
	 * @param deleteExist boolean: if delete the existing file
	 * @return boolean
	 */
	public static boolean createFile(String path,boolean deleteExist,String[] errorMsg)
	{
		try
		{
			if (isFileExist(path))
			{
				if (!deleteExist)
				{
					errorMsg[0]="文件["+path+"]已经存在";
					return false;
				}
				
				// Creation follows deletion; createNewFile's boolean result is not checked.
				deleteFile(path,errorMsg);
			}
			path=exchange(path);
			File newFile=new File(path);
			newFile.createNewFile();
			return true;
		}
		catch(Exception ex)
		{
			System.out.println("创建文件"+path+"时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}

	/**
	 * Rename a directory
	 * @param oldPath String
	 * @param newPath String
	 * @return boolean
	 */
	public static boolean renameDirectory(String oldPath,String newPath,String[] errorMsg)
	{
		try
		{
			oldPath=exchange(oldPath);
			newPath=exchange(newPath);
			if (!isDirectoryExist(oldPath))
			{
				errorMsg[0]="文件夹["+oldPath+"]不存在";
				return false;
			}
			if (isDirectoryExist(newPath))
			{
				errorMsg[0]="文件夹["+newPath+"]已经存在";
				return false;
			}
			File oldFile=new File(oldPath);
			File newFile=new File(newPath);
			
			// Only an existing directory at newPath is refused; a file there is left to renameTo.
			return oldFile.renameTo(newFile);
		}
		catch(Exception ex)
		{
			System.out.println("重命名文件夹("+oldPath+"-->"+newPath+")时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}

	/**
	 * Rename a file
	 * @param oldPath String
	 * @param newPath String
	 * @return boolean
	 */
	public static boolean renameFile(String oldPath,String newPath,String[] errorMsg)
	{
		try
		{
			oldPath=exchange(oldPath);
			newPath=exchange(newPath);
			if (!isFileExist(oldPath))
			{
				errorMsg[0]="文件["+oldPath+"]不存在";
				return false;
			}
			
			if (isFileExist(newPath))
			{
				errorMsg[0]="文件["+newPath+"]已经存在";
				return false;
			}
			File oldFile=new File(oldPath);
			File newFile=new File(newPath);
			
			// Only an existing file at newPath is refused; a directory there is left to renameTo.
			return oldFile.renameTo(newFile);
		}
		catch(Exception ex)
		{
			System.out.println("重命名文件夹("+oldPath+"-->"+newPath+")出错："+ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}

	/**
	 * Get the parent path of a file or directory
	 * @param path String
	 * @return String
	 */
	public static String parentPath(String path,String[] errorMsg)
	{
		try
		{
			// Returns null for a path that does not exist, even though a parent could be computed.
			if (!isDirectoryExist(path)&&!isFileExist(path)) return null;
			path=exchange(path);
			File source=new File(path);
			return source.getParent();
		}
		catch(Exception ex)
		{
			System.out.println("获取"+path+"的上级目录时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return null;
		}
	}

	/**
	 * Get the file name from file path
	 * @param path String
	 * @return String
	 */
	public static String getFileNameFromPath(String path,String[] errorMsg)
	{
		try
		{
			if (!isFileExist(path)) return null;
			path=exchange(path);
			File source =new File(path);
			return source.getName();
		}
		catch(Exception ex)
		{
			System.out.println("获取文件"+path+"的文件名时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return null;
		}
	}
		
	/**
	 * Read file
 	 * read all the content of the file to a byte buffer
	 * @param path String
	 * @return byte[]
	 */
	public static byte[] readFile(String path,String[] errorMsg)
	{
		try
		{
			if (!isFileExist(path))
			{
				errorMsg[0]="文件不存在";
				return null;
			}
			int fileSize=getFileSize(path);
			byte[] buffer=new byte[fileSize];
			
			path=exchange(path);
			FileInputStream inStream=new FileInputStream(path);
			// A single read call; a short read would leave the tail of the buffer zeroed.
			inStream.read(buffer,0,fileSize);
		    inStream.close();
			
			return buffer;
		}
		catch(Exception ex)
		{
			System.out.println("读取文件"+path+"时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return null;
		}
	}
	
	/**
	 * Save file: 
	 * Write content bytes to a file. If the file does not exist, create a new one.
	 * If the specified position is larger than the size of the original file, add at the end of the original file.
	 * If the specified position is -1, write the content at end of the original file
	 * If offset is 0, overwrite the entire content of the original file.
	 * @param path String: path of the file
	 * @param buffer byte[] -- the content to write to the file
	 * @param offset int 
	 * @return boolean
	 */
	public static boolean saveFile(String path,byte[] buffer,int offset,String[] errorMsg)
	{
		try
		{
			if (buffer==null||buffer.length==0)
			{
				errorMsg[0]="没有发现要写入的数据";
				return false;
			}
			//if the file exists and offset is not 0, write data at the specified position
			if (isFileExist(path)&&offset!=0)
			{
				path=exchange(path);
				int fileSize=getFileSize(path);
				// -1 or an offset beyond the end means append, e.g. offset 50 on a 30-byte file
				// becomes 30.
				if (offset==-1||offset>fileSize) offset=fileSize;
				// Bytes after offset+buffer.length are kept, e.g. 100-byte file, offset 10, 20 new
				// bytes keeps the last 70.
				int totalSize=buffer.length+offset;
				byte[] olddata1=new byte[offset];
				byte[] olddata2=null;
				FileInputStream inStream=new FileInputStream(path);
				inStream.read(olddata1,0,olddata1.length);
				if (fileSize-totalSize>0)
				{
					//skip the bytes that the new content replaces
					inStream.skip(buffer.length);
					olddata2=new byte[fileSize-totalSize];
					inStream.read(olddata2,0,olddata2.length);
				}
			    inStream.close();
			    
			    // The file is rewritten whole from the pieces read above, so they are all held in
			    // memory.
			    FileOutputStream outStream=new FileOutputStream(path);
			    outStream.write(olddata1,0,olddata1.length);
			    outStream.write(buffer,0,buffer.length);
			    if (olddata2!=null) outStream.write(olddata2,0,olddata2.length);
			    outStream.flush();
			    outStream.close();
			}
			else
			{
				// Offset 0 or a missing file replaces the content entirely via delete and
				// recreate.
				if (!createFile(path,true,errorMsg)) 
				{
					errorMsg[0]="文件不存在且无法创建";
					return false;
				}
				path=exchange(path);
				FileOutputStream outStream=new FileOutputStream(path);
				outStream.write(buffer,0,buffer.length);
			    outStream.flush();
			    outStream.close();
			}
			return true;
		}
		catch(Exception ex)
		{
			System.out.println("写入文件"+path+"时出错!\n"+ex);
			errorMsg[0]="系统出现异常";
			return false;
		}
	}
}
