/*
 * Stores a 32-bit int in _bytes, least significant byte first. isBigEndian probes a new
 * ByteBuffer, whose default order is always big-endian, so it returns true and fromInt and toInt
 * take the reversing branch. toLInt combines the two views to swap an int's byte order.
 */
package com.drabera.desede;

import java.nio.ByteBuffer;

/*
 * define a class similar to 
 * DWORD for 32bit int value
 */
public class DWORD {
	byte[] _bytes = new byte[DSDataConvert.DWORD_SIZE];
	/**
	 * DWORD stores 0x11223344 as 44 33 22 11, and reading those bytes with a big-endian ByteBuffer
	 * gives 0x44332211.
	 */
	static public int toLInt(int iv) {
		DWORD dw = new DWORD(iv);
		byte []buff = new byte[DSDataConvert.DWORD_SIZE];
		ByteBuffer buf = ByteBuffer.wrap(buff);
		dw.copyToBytes(buff, 0);
		buf.position(0);
		return buf.getInt();
	}
	public DWORD(int iValue) {
		fromInt(iValue);
	}
	public DWORD(byte[]array,int offset) {
		fromBytes(array,offset);
	}
	
	private static boolean isBigEndian() { 
		ByteBuffer buf = ByteBuffer.allocateDirect(2);
		buf.putShort((short)0x1122);
		byte b = buf.get(0);
		
		if(b==0x11) {
			return true;
		}
		return false;
	}
	
	public void fromBytes(byte[]buff,int offset) {
		ByteBuffer bf = ByteBuffer.wrap(_bytes);
		bf.position(0);
		// Copies DWORD_SIZE bytes starting at offset. ByteBuffer.put throws
		// IndexOutOfBoundsException if buff holds fewer bytes from there.
		bf.put(buff,offset,DSDataConvert.DWORD_SIZE);
	}
	public void fromInt(int value) {
		if(isBigEndian()) {
			ByteBuffer buffer = ByteBuffer.allocateDirect(DSDataConvert.DWORD_SIZE);
			buffer.putInt(value);
			_bytes[0] = buffer.get(3);
			_bytes[1] = buffer.get(2);
			_bytes[2] = buffer.get(1);
			_bytes[3] = buffer.get(0);
		} else {
			ByteBuffer buffer = ByteBuffer.wrap(_bytes);
			buffer.putInt(value);
		}
		
	}
	
	public int toInt() {
		int iResult;
		if(isBigEndian()) {
			ByteBuffer buf = ByteBuffer.allocateDirect(DSDataConvert.DWORD_SIZE);
			buf.position(0);
			buf.put(_bytes[3]);
			buf.put(_bytes[2]);
			buf.put(_bytes[1]);
			buf.put(_bytes[0]);
			buf.position(0);
			iResult = buf.getInt();
		} else {
			ByteBuffer buf = ByteBuffer.wrap(_bytes);
			iResult = buf.getInt();
		}
		return iResult;
	}
	
	public void copyToBytes(byte[] buff,int offset) {
		// The caller must leave four bytes of room from offset.
		buff[offset]=_bytes[0];
		buff[offset+1]=_bytes[1];
		buff[offset+2]=_bytes[2];
		buff[offset+3]=_bytes[3];
	}
	
	public byte getByte(int index) throws Exception{
		if(index<0 || index>=DSDataConvert.DWORD_SIZE)throw new Exception("");
		return _bytes[index];
	}

}
