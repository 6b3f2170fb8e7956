/*
 * Converts Bluetooth address strings to and from longs, version strings to ints, and ints to and
 * from little-endian byte arrays. It also decodes a 10-byte record and computes two 16-bit CRCs,
 * and it holds the GATT UUID strings and device names for the glass, pillow and band devices. All
 * methods are static and keep no state. verstr2verint splits a string and passes the parts to the
 * String[] overload of verarr2verint, which parses them and passes the ints to the int[] overload.
 */
package com.peltano.DALTARIA.common;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class GlaUtils
{
	private static final String TAG = GlaUtils.class.getName();

	public static final String GLDFU_NAME = "DALTARIA_DFU";
	public static final String PILLOW_NAME = "DALTARIA_PILLOW";
	public static final String GLASS_CHAR_UUID_STAT = "8eefc01e-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_CODE = "8eefc01f-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_RXCH = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String GLASS_CHAR_UUID_CHRG = "8eefc021-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_UNBI = "8eefc020-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_GSCH = "8eefc028-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_SSCH = "8eefc027-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_LEDT = "8eefc022-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_LEDM = "8eefc024-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_LOGS = "8eefc025-b45d-0ccd-b111-dbdbd494fb6e";

	public static final String GLASS_CHAR_UUID_TIME = "8eefc023-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_CHAR_UUID_FVER = "00002a26-0000-1000-8000-00805f9b34fb";
	public static final String GLASS_CHAR_UUID_HVER = "00002a27-0000-1000-8000-00805f9b34fb";
	public static final String GLASS_CHAR_UUID_BLVL = "00002a19-0000-1000-8000-00805f9b34fb";
	public static final String GLASS_CHAR_UUID_MODEL_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb";

	public static final String PILLOW_CHAR_UUID_DATA_FLASH = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String PILLOW_CHAR_UUID_WRITE = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String PILLOW_CHAR_UUID_READ = "6e400005-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String PILLOW_SERV_UUID_EXT0 = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";

	/**
	 * These are the same strings as GLASS_SERV_UUID_UART and GLASS_CHAR_UUID_RXCH, and the
	 * pillow's service and write UUIDs match them as well, so a UUID match cannot tell these
	 * devices apart.
	 */
	public static final String BAND_UART_SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String BAND_UART_RX_CHARACTERISTIC_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
	/**
	 * Written in upper-case hex. UUID.toString returns lower case, so String.equals fails against
	 * it; compare with equalsIgnoreCase or as UUID objects.
	 */
	public static final String BAND_MAIN_SERVICE_UUID = "8EEF0000-B45D-0CCD-B111-DBDBD494FB6E";
	public static final String BAND_MAIN_SYNC_TIME_CHARACTERISTIC_UUID = "8EEF0001-B45D-0CCD-B111-DBDBD494FB6E";
	public static final String BAND_MAIN_LOG_DATA_CHARACTERISTIC_UUID = "8EEF0002-B45D-0CCD-B111-DBDBD494FB6E";
	public static final String BAND_MAIN_LIVE_MODE_CHARACTERISTIC_UUID = "8EEF0003-B45D-0CCD-B111-DBDBD494FB6E";
	public static final String BAND_MAIN_PROTOCOL_REVISION_CHARACTERISTIC_UUID = "8EEF0005-B45D-0CCD-B111-DBDBD494FB6E";
	public static final String BAND_BATTERY_SERVICE_UUID = "0000180f-0000-1000-8000-00805f9b34fb";
	public static final String BAND_BATTERY_CHARACTERISTIC_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
	public static final String BAND_INFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
	public static final String BAND_INFO_FIRMWARE_VERSION_CHARACTERISTIC_UUID = "00002a26-0000-1000-8000-00805f9b34fb";
	public static final String BAND_INFO_HARDWARE_VERSION_CHARACTERISTIC_UUID = "00002a27-0000-1000-8000-00805f9b34fb";
	public static final String BAND_INFO_MODEL_NUMBER_CHARACTERISTIC_UUID = "00002a24-0000-1000-8000-00805f9b34fb";

	public static final String GLASS_SERV_UUID_EXT0 = "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e";
	public static final String GLASS_SERV_UUID_UART = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
	public static final String GLASS_SERV_UUID_INFO = "0000180a-0000-1000-8000-00805f9b34fb";
	public static final String GLASS_SERV_UUID_BATT = "0000180f-0000-1000-8000-00805f9b34fb";

	public static final String GLASS_CHAR_VALU_PWON = "@P1"; // Power-On
	public static final String GLASS_CHAR_VALU_PWOF = "@P0"; // Power-Off
	public static final String GLASS_CHAR_VALU_DUF = "@DU";  // Device Unbinding Feedback

	/**
	 * Reads the hex groups from last to first, so the last group lands in the lowest byte:
	 * "AA:BB:CC:DD:EE:FF" gives 0xAABBCCDDEEFF. Each group is masked to 8 bits, and a group that
	 * is not hex makes Long.parseLong throw.
	 */
	public static long addrstr2addrlng(String address)
	{
		long result = 0;

		final String[] array = address.split(":");

		for(int itr = 0; itr < array.length; itr++)
		{
			final long val = Long.parseLong(array[array.length - 1 - itr], 16);
			Log.d(TAG, String.format("addrstr2addrlng::val@%d: %d", array.length - 1 - itr, val));
			result |= (val & 0xFF) << (itr*8);
			Log.d(TAG, String.format("addrstr2addrlng::result@%d: %X", array.length - 1 - itr, result));
		}

		Log.d(TAG, "addrstr2addrlng::address: " + Arrays.toString(array));
		Log.d(TAG, "addrstr2addrlng::address: " + address);
		Log.d(TAG, "addrstr2addrlng::long: " + result);

		return result;
	}

	/**
	 * Writes the low 48 bits as six upper-case hex bytes, most significant first, so
	 * 0xAABBCCDDEEFF gives "AA:BB:CC:DD:EE:FF"; any higher bits are ignored.
	 */
	public static String addrlng2addrstr(long addr)
	{
		final StringBuilder rslt = new StringBuilder();

		for(int itr = 0; itr < 6; itr++)
		{
			rslt.append(String.format("%02X", (addr >> ((5 - itr) * 8)) & 0xFF));

			// Add colon (":") for all but last byte
			if(itr < (6 - 1))
			{
				rslt.append(":");
			}
		}

		Log.d(TAG, "addrlng2addrstr::long: " + addr);
		Log.d(TAG, "addrlng2addrstr::addr: " + rslt);

		return rslt.toString();
	}
	/**
	 * Null or empty input gives 0. "[.]" matches only a literal dot, and split drops trailing
	 * empty parts, so "1.2." gives 12, the same as "1.2".
	 */
	public static int verstr2verint(String verStr)
	{
		int verInt = 0;

		if(!TextUtils.isEmpty(verStr))
		{
			final String[] verArr = verStr.split("[.]");

			verInt = verarr2verint(verArr);
		}

		return verInt;
	}
	///////////////////////////////////////////////////////////// Array Function(s): Begin
	private static int verarr2verint(final String verarr[])
	{
		// Starts at Integer.MAX_VALUE, so a part that is not a number, as in "1.x" or the empty
		// middle part of "1..2", makes the whole result MAX_VALUE.
		int verInt = Integer.MAX_VALUE;

		if (verarr != null)
		{
			try
			{
				final int[] verArr = new int[verarr.length];

				for (int itr = 0; itr < verarr.length; itr++)
				{
					verArr[itr] = Integer.parseInt(verarr[itr]);
				}

				verInt = verarr2verint(verArr);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}

		return verInt;
	}

	private static int verarr2verint(final int VerArr[])
	{
		int verInt = 0;

		if(VerArr != null)
		{
			for (int itr = 0; itr < VerArr.length; itr++)
			{
				// Weights each part by a power of ten counted from the right: "1.1.0" gives 100 +
				// 10 + 0 = 110. Parts are not limited to one digit, so "1.10.0" and "2.0.0" both
				// give 200.
				verInt += VerArr[VerArr.length - 1 - itr] * Math.pow(10, itr);
			}
		}

		return verInt;
	}

	/**
	 * Writes the low num bytes of val in little-endian order: 0x01020304 with num 2 gives {0x04,
	 * 0x03}. Shift distances wrap at 32, so when num is above 4, byte 4 repeats byte 0.
	 */
	public static byte[] intVal2decArr(int val, int num)
	{
		final byte[] rslt = new byte[num];

		for(int itr = 0; itr < num; itr++)
		{
			rslt[itr] = (byte) ((val >> ((itr)*8)) & 0xFF);
		}

		Log.d(TAG, "intVal2decArr::byte[]: " + Arrays.toString(rslt));
		return rslt;
	}

	/**
	 * Reads at most min(num, arr.length) bytes, little-endian: {0x04, 0x03} gives 772. The & 0xFF
	 * stops sign extension, but a fourth byte of 0x80 or more makes the result negative.
	 */
	public static int decArr2intVal(byte[] arr, int num)
	{
		int rslt = 0;
		final int limi = Math.min(num, arr.length);

		for(int itr = 0; itr < limi; itr++)
		{
			rslt |= ((arr[itr] & 0xFF) << (itr*8));
		}

		Log.d(TAG, "decArr2intVal::int: " + rslt);
		return rslt;
	}
	///////////////////////////////////////////////////////////// Array Function(s): End
	///////////////////////////////////////////////////////////// Service Function(s): Begin
	public static int usgarr2usgind(final byte usageArr[])
	{
		// Bytes 0-3 are decoded here, bytes 4-7 by usgarr2usgbgn and bytes 8-9 by usgarr2usglen,
		// all little-endian. A null array gives 0, while an array too short for the bytes read
		// throws ArrayIndexOutOfBoundsException.
		int usgInd = 0;

		if(usageArr != null)
		{
			for(int itr = 0; itr < 4; itr++)
			{
				usgInd += (usageArr[itr]&0xFF)<<((itr+0)*8);
			}
		}

		return usgInd;
	}

	public static long usgarr2usgbgn(final byte usgarr[])
	{
		long usgInd = 0;

		if(usgarr != null)
		{
			for(int itr = 4; itr < 8; itr++)
			{
				// The cast to long keeps byte 7 unsigned, so the result runs from 0 to 0xFFFFFFFF
				// and never goes negative the way usgarr2usgind can.
				usgInd += ((long)(usgarr[itr]&0xFF))<<((itr-4)*8);
			}
		}

		return usgInd;
	}

	public static int usgarr2usglen(final byte usgarr[])
	{
		int usgInd = 0;

		if(usgarr != null)
		{
			for(int itr = 8; itr < 10; itr++)
			{
				usgInd += (usgarr[itr]&0xFF)<<((itr-8)*8);
			}
		}

		return usgInd;
	}
	///////////////////////////////////////////////////////////// Service Function(s): End

	public static int crc16glass(final byte[] data)
	{
		// Each step keeps the value within 16 bits, and empty data returns 0xFFFF.
		int rslt_crc16 = 0xFFFF; // initial state

		for (int itr = 0; itr < data.length; itr++)
		{
			rslt_crc16 = ((rslt_crc16 >> 8) & 0xFF) | ((rslt_crc16 << 8) & 0xFF00); // swap high and low order
			rslt_crc16 ^= (data[itr] & 0xFF); // first pass nibble
			rslt_crc16 ^= ((rslt_crc16 & 0xFF) >> 4); // second pass nibble
			rslt_crc16 ^= (((rslt_crc16 << 8) << 4) & 0xFFFF); // third pass nibble
			rslt_crc16 ^= (((rslt_crc16 & 0xFF) << 4) << 1); // fourth pass nibble
		}

		return rslt_crc16;
	}

	public static int crc16ccitt(final byte[] data)
	{
		// Works bit by bit, most significant bit first. The value grows past 16 bits, but only bit
		// 15 is tested and higher bits never reach the low 16, so the final mask is enough.
		int crc_result = 0xFFFF;
		final int crc_poly = 0x1021;

		for (int itr = 0; itr < data.length; itr++)
		{
			for (int jtr = 0; jtr < 8; jtr++)
			{
				final boolean bit = (((data[itr] >> (7 - jtr)) & 1) == 1);
				final boolean c15 = (((crc_result >> 15) & 1) == 1);
				crc_result <<= 1;
				if ((c15 ^ bit)) crc_result ^= crc_poly;
			}
		}

		return crc_result & 0xFFFF;
	}
}
