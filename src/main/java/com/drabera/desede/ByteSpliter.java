/*
 * Static helpers that spread each byte of a buffer over four bytes, gather one byte back from each
 * group of four, and shift every character of a string down by 16.
 */
package com.drabera.desede;

import com.drabera.tianjinair.util.Common;

public class ByteSpliter {

	 /**
	  * 报文拆分：一个字节一个字节将报文进行拆聚，高位4个bit和低位4个bit分别填充到两个字节中（各自前面补一个0字节），即一位报文拆成四个字节
	  */
	 public static byte[] splitBuffer(byte[] b) {
		 byte[] splitted=null;
		 if(b!=null&&b.length!=0){
			 // Each input byte becomes 0, high nibble plus 65, 0, low nibble plus 65, so 0x3C
			 // gives 0, 68, 0, 77. Null or empty input returns null.
			 splitted=new byte[b.length*4];
			 for(int i=0;i<b.length;i++){
				 splitted[i*4]=0;
				 splitted[i*4+1]=(byte) (((b[i]>>4)&0x0f) +65);
				 splitted[i*4+2]=0;
				 splitted[i*4+3]=(byte) (((b[i])&0x0f)+65);
		 }
		}
		 return splitted;
	 }
	 
	 /**
	  * 报文拼聚
	  */
	 public static byte[] UnsplitBuffer(byte[] b) {
		 byte[] unsplitted=null;
		 if(b!=null&&b.length>=2){
			 // Bytes 0 and 2 of each group of four, minus 65, become the high and low nibble. A
			 // trailing partial group is dropped, and input shorter than 2 bytes returns null.
			 unsplitted=new byte[b.length/4];
			 for(int i=0;i<unsplitted.length;i++){
				 unsplitted[i]=(byte) (((b[i*4+0]-65)<<4) + (b[i*4+2]-65));
			 }
		 }
		 return unsplitted;
	 }


	 public static String splitBuffer(String source) {
		 if(!Common.isEmpty(source)){
			 StringBuffer buffer = new StringBuffer();
			 for(int i=0;i<source.length();i++){
		         char temp = source.charAt(i);
		         // Subtracts 16 from the char code, so 'a' (97) becomes 'Q' (81).
		         temp=(char)(temp-16);
		         buffer.append(temp);
			 }

			 return buffer.toString();
		 }
		 return null;
	 }
}
