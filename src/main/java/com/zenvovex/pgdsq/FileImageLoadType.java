package com.zenvovex.pgdsq;

public enum FileImageLoadType{
	/**
	 * NAMETYPE and DEFAULT are separate choices; no mapping from files to these values is shown
	 * here.
	 */
	IMAGE,VIDEO,MUSIC,DEFAULT,NAMETYPE
}
