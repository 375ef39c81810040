package com.baidu.mobads.production.d;

/**
	 * 用来关闭广告View具体实现
	 *
	 */
	class c implements Runnable {
		/**
		 * Held only to reach the logger, the shown flag and the ad container; this class keeps no
		 * state of its own.
		 */
		final b outer;
		
		c(b bVar) {
			outer = bVar;
		}
		@Override
		public void run() {
			outer.logger.d("remote Interstitial.removeAd");
			// Cleared before the removal so the ad counts as hidden even if removeView throws
			// below.
			outer.isAdShown = false; //广告显示的标志
			try {
				outer.adContainer.removeAllViews();//移除父容器所有的View
				outer.getWindowManager(outer.adContainer.getContext()).removeView(outer.adContainer);//通过将获得的windowManager移除父容器
			} catch (Exception e) {
				outer.logger.d("Interstitial.removeAd", e);
			}
		}
	}
