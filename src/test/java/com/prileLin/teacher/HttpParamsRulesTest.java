package com.prileLin.teacher;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Http.HttpRequest;
import Http.HttpRequestJP;

/**
 * The parameter strings HttpRequest and HttpRequestJP send, as a server receives them: HttpRequest puts
 * "Key_value" pairs joined by "|" URL-encoded into param= of the query; HttpRequestJP sends
 * "id=Key=value@@@…" unencoded, in the query or as the UTF-8 body, with "=" inside PIC as "%eq%".
 */
public class HttpParamsRulesTest {

	private HttpServer http;
	private String url, query, body;

	@Before
	public void start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			query = ex.getRequestURI().getRawQuery();
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = "{\"result\":\"1\",\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		http.start();
		url = "http://127.0.0.1:" + http.getAddress().getPort() + "/p";
	}

	@After
	public void stop() {
		http.stop(0);
	}

	private static String param(String plain) throws Exception {
		return "param=" + URLEncoder.encode(plain, "UTF-8");
	}

	@Test
	public void httpRequestSendsOneEncodedParam() throws Exception {
		assertNotNull(HttpRequest.ExcuteGetAttZoneDetail(url, "C1", "2024-3-5", "A1", "2"));
		assertEquals("param=Func_GetAttZoneDetail%7CClassNO_C1%7CDataTime_2024-3-5%7CAttAreaNO_A1%7Cst_2", query);
		assertEquals("", body);
		// "|" inside a value goes as "%7C" and "%" as "%25"; "_" needs nothing, as each pair splits at its first "_"
		HttpRequest.ExcuteTeacherSendMsg(url, "1001", "13900000001,13900000002", "明天 8:00 见&再会|100%_好", "", "");
		assertEquals(param("Func_TeacherSendMsg|TeacherUserID_1001|MobilePhone_13900000001,13900000002"
				+ "|Content_明天 8:00 见&再会%7C100%25_好|PIC_|PICNAME_"), query);
	}

	@Test
	public void httpRequestJPSendsIdPairsInQueryOrBody() throws Exception {
		HttpRequestJP.ExcuteGetUserInfo(url, "1001");
		assertEquals("id=Func=GetUserInfo@@@UserID=1001", query);
		assertEquals("", body);
		HttpRequestJP.ExcuteUpdateUser(url, "1001", "13800000009", "a@b.cn", "15", "QUJD+/==", "p.jpeg");
		assertNull(query);
		assertEquals("id=Func=UpdateUser@@@UserID=1001@@@MobilePhone=13800000009@@@Email=a@b.cn@@@ULessonNotice=15"
				+ "@@@PIC=QUJD+/%eq%%eq%@@@PICNAME=p.jpeg", body);
		HttpRequestJP.ExcuteUserPass(url, "1001", "旧密码", "新密码");
		assertEquals("id=Func=UserPass@@@UserID=1001@@@OldPass=旧密码@@@NewPass=新密码", body);
	}
}
