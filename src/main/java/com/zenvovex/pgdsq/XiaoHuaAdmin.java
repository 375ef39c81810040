/*
 * Loads text entries from the xiaohua.txt asset into one static list shared by all callers and
 * hands out a random entry; init must run before getRandomXiaoHua.
 */
package com.zenvovex.pgdsq;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class XiaoHuaAdmin {
	
	private static List<String> sAllXiaoHua = new ArrayList<String>(); 
	
	public static void init(Context aContext) {
		// Only a call that finds the list empty reads the asset, so repeat calls do nothing. If
		// reading fails, the error is printed and the list may stay empty.
		if (sAllXiaoHua.isEmpty()) {
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			try {
				is = aContext.getAssets().open("xiaohua.txt");
				baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = -1;
				while ((len = is.read(buf)) != -1) {
					baos.write(buf, 0, len);
				}
				// entries in the GBK-encoded asset are separated by '#'
				String allString = new String(baos.toByteArray(), "GBK");
				for (String string : allString.split("#")) {
					sAllXiaoHua.add(string);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				try{
					if (is != null){
					  is.close();
					}
					if (baos != null) {
						baos.close();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static String getRandomXiaoHua() {
		Random random = new Random();
		random.setSeed(System.currentTimeMillis());
		// nextInt(size) picks an index from 0 to size-1; on an empty list nextInt throws
		// IllegalArgumentException.
		return sAllXiaoHua.get(random.nextInt(sAllXiaoHua.size()));
	}
	
	
}
