package com.melmemex.icefire.services;

import com.melmemex.icefire.icefireHttpRequest;
import com.sylavik.breaker.GameTest;

import org.junit.Test;

import stubserver.StubServer;

/** The maintain answer's code and this package's message reach the engine. */
public class MaintainTest extends GameTest {
	@Test
	public void maintainCodeAndMessageReachTheEngine() {
		// packageType (googlePlay) comes with the update server's version file
		StubServer.setMaintain(2, "googlePlay", "Back at ten");
		StubServer.setMaintain(2, "appStore", "Other package");
		icefireHttpRequest.AsynGetHttpRequest("maintain", "http://update.stub.example/maintain");
		engine("OnHttpRequest maintain 2 Back at ten");
	}
}
