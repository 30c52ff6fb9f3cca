/*
 * Wraps a caller's byte array without copying it, and reads or writes single bytes and ints at
 * byte offsets, converting ints through DWORD. Writes change the caller's array.
 */
package com.drabera.desede;

public class DWORDCollection {
	byte[] array = null;
	private DWORDCollection(byte[] b) {
		array = b;
	}
	public static DWORDCollection wrap(byte[] b) {
		DWORDCollection c = new DWORDCollection(b);
		return c;
	}
	
	public byte getByte(int index) throws Exception{
		if(array==null || array.length<=index)throw new Exception("");
		return array[index];
	}
	
	public int getInt(int index) throws Exception{
		// Needs DWORD_SIZE bytes from index. A null array or too short a tail throws a plain
		// Exception with an empty message.
		if(array==null || array.length<index+DSDataConvert.DWORD_SIZE)
			throw new Exception("");
		
		DWORD dw = new DWORD(array,index);
		return dw.toInt();
	}
	public void setInt(int index, int value) throws Exception{
		if(array==null || array.length<index+DSDataConvert.DWORD_SIZE)
			throw new Exception("");
		
		DWORD dw = new DWORD(value);
		dw.copyToBytes(array, index);
		
 	}
	public byte[] getBytes() {
		return array;
	}
	
	
	public DWORD getDWORD(int index) {
		return new DWORD(array,index);
	}
	public void setByte(int index, byte value) throws Exception{
		if(array==null || array.length<=index)throw new Exception("");
		array[index] = value;
	}
}
