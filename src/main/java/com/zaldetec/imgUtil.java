/*
 * Joins two decoded images into one uncompressed 32-bit BMP file, either stacked vertically or
 * placed side by side. imageSplice decodes both images with BitmapFactory and reads their ARGB
 * pixels. It copies the rows bottom-up into one int array, in the order a bottom-up BMP stores
 * them. ints2bytes turns each pixel into four bytes, and saveBmp writes a header from getBmpHead
 * (filled by intToWriteBytes) followed by that data. The outcome is returned as "OK" or an error
 * string rather than thrown.
 */
package com.zaldetec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class imgUtil {
	 /**
     * 拼接两张图像
     * @param  imgPath1  image1文件路径
     * @param  imgPath2  image2文件路径
     * @param  OutPath 生成的bmp图像保存在sd卡中的位置
     * @param  type 拼接类型 0->竖向拼接,img2在img1下方    1->横向拼接,img2在img1右边
     * @return OK->拼接完成  错误:错误信息
     */
	public static String imageSplice(String imgPath1,String imgPath2,String OutPath,int type){
		Bitmap bitmap1;  
	    Bitmap bitmap2;  
	    try (FileInputStream input1=new FileInputStream(new File(imgPath1));FileInputStream input2=new FileInputStream(new File(imgPath2)))
	    {  
	        bitmap1=BitmapFactory.decodeStream(input1);  
	        bitmap2=BitmapFactory.decodeStream(input2);  
	        // decodeStream gives null for data it cannot decode, so both inputs must be readable
	        // images.
	        if (bitmap1==null||bitmap2==null) {
	        	return "错误:图像解码错误!";
	        }
	        int imgWidth,imgHeight,imgRWidth,imgRHeight;  
	        int w,rw;  
	        int[]  imgRGB,imgRRGB,resultInt;
	        if (type==0) { //竖向拼接
	        	  // Vertical joining needs equal widths; heights may differ, and the output is
	        	  // that width and h1+h2 tall.
	        	  if (bitmap1.getWidth()!=bitmap2.getWidth()) { 
	            	   MyFileHoop.writeFile("/sdcard/111.txt","错误:拼接类型不正确",true);
	            	   return "错误:竖向拼接,宽度不相等!";
	               } 	  
	            imgWidth = bitmap1.getWidth();  
	            imgHeight = bitmap1.getHeight();  
	            imgRWidth = bitmap2.getWidth();  
	            imgRHeight = bitmap2.getHeight();  
	            w = imgWidth * imgHeight;  
	            rw = imgRWidth * imgRHeight;  
	            imgRGB = new int[w];  
	            bitmap1.getPixels(imgRGB, 0, bitmap1.getWidth(), 0, 0,  
	                    bitmap1.getWidth(), bitmap1.getHeight());  
	            imgRRGB = new int[rw];  
	            bitmap2.getPixels(imgRRGB, 0, bitmap2.getWidth(), 0, 0,  
	                    bitmap2.getWidth(), bitmap2.getHeight());  
	            resultInt = new int[w + rw];  
	              
	            // bmp行从下往上存储,先写下方的image2,再写image1
	            int t = 0;  
	            // Example for a 4x2 bitmap1 over a 4x3 bitmap2: t 0–11 hold bitmap2 rows 2, 1, 0,
	            // and t 12–19 hold bitmap1 rows 1, 0.
	            for (int i = imgRHeight - 1; i >= 0; i--)  
	            {  
	                for (int j = 0; j < imgRWidth; j++)  
	                {  
	                    resultInt[t] = imgRRGB[j + i * imgRWidth];
	                    t++;  
	                }  
	            }          
	            for (int i = imgHeight - 1; i >= 0; i--)  
	            {  
	                for (int j = 0; j < imgWidth; j++)  
	                {  
	                    resultInt[t] = imgRGB[j + i * imgWidth];  
	                    t++;  
	                }  
	            }          
	            byte[] resultByte = ints2bytes(resultInt,bitmap1.getWidth(), bitmap1.getHeight()+bitmap2.getHeight());  
	            if (!saveBmp(OutPath, resultByte, bitmap1.getWidth(), (bitmap1.getHeight()+bitmap2.getHeight()), 4)) {
	            	return "错误:保存文件错误!";
	            }
			}else if (type==1) { //横向拼接
				// Horizontal joining needs equal heights, so looping over imgRHeight also covers
				// every row of bitmap1.
				if(bitmap1.getHeight()!=bitmap2.getHeight()) {
					return "错误:横向拼接,高度不相等!";
				}
				imgWidth = bitmap1.getWidth();  
	            imgHeight = bitmap1.getHeight();  
	            imgRWidth = bitmap2.getWidth();  
	            imgRHeight = bitmap2.getHeight();  
	            w = imgWidth * imgHeight;  
	            rw = imgRWidth * imgRHeight;  
	            imgRGB = new int[w];  
	            bitmap1.getPixels(imgRGB, 0, bitmap1.getWidth(), 0, 0,  
	                    bitmap1.getWidth(), bitmap1.getHeight());  
	            imgRRGB = new int[rw];  
	            bitmap2.getPixels(imgRRGB, 0, bitmap2.getWidth(), 0, 0,  
	                    bitmap2.getWidth(), bitmap2.getHeight());  
	            resultInt = new int[w + rw];  
	              
	            int t = 0;  
	                  
	            // Each output row, from the bottom up, is bitmap1's row i followed by bitmap2's
	            // row i. For 100x50 and 30x50 inputs, that gives 50 rows of 130 ints.
	            for (int i = imgRHeight-1; i >=0; i--)  
	            {  
	                for (int j = 0; j < imgWidth ; j++)
	                {  
	                    resultInt[t] = imgRGB[j + i * imgWidth];
	                    t++;  
	                }   
	                for (int j = 0; j < imgRWidth; j++)  
	                {  
	                    resultInt[t] = imgRRGB[j + i * imgRWidth];
	                    t++;  
	                } 
	            }    
	            byte[] resultByte = ints2bytes(resultInt,bitmap1.getWidth()+bitmap2.getWidth(), bitmap1.getHeight());  
	            if (!saveBmp(OutPath, resultByte, (bitmap1.getWidth()+bitmap2.getWidth()), bitmap1.getHeight(), 4)) {
	            	return "错误:保存文件错误!";
	            }
			}else {
				MyFileHoop.writeFile("/sdcard/111.txt","错误:拼接类型不正确",true);
				return "错误:拼接类型不正确!";
			}
	      
	        return "OK";
	    } catch (IOException e)  
	    {  
	        // Inputs that cannot be opened end up here, and the message is also appended to the
	        // log text file before returning.
	        e.printStackTrace();  
	        MyFileHoop.writeFile("/sdcard/111.txt","错误:打开文件错误",true);
	        return "错误:打开文件错误!";
	    }  
	}
	
	 /**
     * 生成位图的bmp文件 并存放在sd卡中
     * @param  filePath  生成的bmp路径
     * @param  bmpData  像素数据
     * @param  bmpWidth  
     * @param  bmpHeight  
     * @param  bmpPixelByte  每个像素占用字节数
     * @return true when the whole file was written
     */
	public static boolean saveBmp(String filePath,byte[] bmpData,int bmpWidth,int bmpHeight,int bmpPixelByte){
		 File file=new File(filePath);  
	        // The file is created or truncated, and the 54-byte header (14-byte file header plus
	        // 40-byte DIB header) goes first.
	        try(FileOutputStream fos=new FileOutputStream(file)){  //前文件头54字节
	            byte[] bmpHead = getBmpHead(bmpWidth,bmpHeight,bmpPixelByte);  
	            fos.write(bmpHead);  
	            int index=0;  
	            int size=1024;  
	            // Data is written in chunks of at most 1024 bytes, with the last one shortened, so
	            // 2500 bytes go out as 1024, 1024 and 452. An empty array makes one zero-length
	            // write.
	            do{  
	                if(index+size>bmpData.length){  
	                    size=bmpData.length-index;  
	                }  
	                fos.write(bmpData, index, size);  
	                index+=size;  
	            }while(index<bmpData.length);  
	              
	            fos.close();  
	            return true;
	        }catch(FileNotFoundException e){  
	            e.printStackTrace();  
	        }catch(IOException e){  
	            e.printStackTrace();  
	        }  
	        // Reached only after an I/O exception, so the file may be missing or only partly
	        // written.
	        return false;
	}
	
	/**
	 * Fields sit at their BMP offsets: file size at 2, pixel-data offset at 10, DIB header size at
	 * 14, width at 18, height at 22, planes at 26, bits per pixel at 28 and image size at 34.
	 * Fields left at 0 mean no compression and no palette. For 130x50 at 4 bytes per pixel, the
	 * file size is 130*50*4+54 = 26054.
	 */
	public static byte[] getBmpHead(int bmpWidth,int bmpHeight,int bmpPixelByte){
        byte[] headByte=new byte[54];  
          
        for(int i=0;i<54;i++){  
            headByte[i]=0;  
        }  
          
        headByte[0]='B';  
        headByte[1]='M';  
          
        //---整个文件的大小---//  
        intToWriteBytes(bmpWidth*bmpHeight*bmpPixelByte+54,headByte,2);  
          
        //---偏移量,为54字节---//  
        intToWriteBytes(54,headByte,10);  
          
        //---DIB头的字节数---//  
        intToWriteBytes(40,headByte,14);  
          
        //---宽度Width---//  
        intToWriteBytes(bmpWidth, headByte, 0x12);  
          
        //---高度Height---//  
        intToWriteBytes(bmpHeight, headByte, 0x16);  
          
        headByte[26]=1;  
        // Bits per pixel in one byte: 4 bytes per pixel gives 32.
        headByte[28]=(byte) (bmpPixelByte*8);  
          
        //---位图数据大小---//  
        intToWriteBytes(bmpWidth*bmpHeight*bmpPixelByte, headByte, 34);  
          
        return headByte;  
    } 
	
	/**
	 * Writes data little-endian into four bytes starting at index, so 1000 (0x3E8) becomes E8 03
	 * 00 00.
	 */
	public static void intToWriteBytes(int data,byte[] b,int index){  
	    for(int i=0;i<4;i++){  
	        b[index+i]=(byte)data;  
	        data>>>=8;    
	    }     
	}
	
	/**
	 * Turns ARGB ints into blue, green, red and a zero fourth byte, the order 32-bit BMP pixels
	 * use, so 0xFF112233 becomes 33 22 11 00 and alpha is dropped. Rows of 4-byte pixels are
	 * multiples of 4 bytes, so no row padding is needed. iArr must hold at least w*h values.
	 */
	private static byte[] ints2bytes(int[] iArr,int w,int h) {  
	    byte[] bRet = new byte[w * h * 4];  
	    for (int k = 0; k < h; k++){  
	        for (int j = 0; j < w; j++)  
	        {  
	            int i = k * w + j;  
	            bRet[i * 4 + 0] = (byte) iArr[i];  
	            bRet[i * 4 + 1] = (byte) (iArr[i] >> 8);  
	            bRet[i * 4 + 2] = (byte) (iArr[i] >> 16);  
	            bRet[i * 4 + 3] = 0;  
	        }           
	    }  
	     return bRet;  
	} 
}
