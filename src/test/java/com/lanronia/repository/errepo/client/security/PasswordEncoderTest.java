/*
 * Checks that the repository password encoders round-trip. The service's encryptPassword output
 * decodes back under the triple-DES encoder and differs from the single-DES encoding. The
 * timestamped encoder's output depends on the timestamp it was given.
 */
package com.lanronia.repository.errepo.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;

import com.lanronia.repository.errepo.client.service.IERRepoService;

public class PasswordEncoderTest {

	private static String decode(BaseDesPasswordEncoder encoder, String encoded, Object timestamp) {
		// Calls setKeys(false, timestamp), then Base64-decodes the text, runs it through the
		// encoder and reads the result as UTF-8. Encoders without a timestamp get null here.
		encoder.setKeys(false, timestamp);
		return new String(encoder.getEncoder().run(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
	}

	@Test
	public void passwordsAreEncodedUnderTheirKeysAndTimestamp() {
		String encoded = IERRepoService.INSTANCE.encryptPassword("s3cret");
		assertNotEquals("s3cret", encoded);
		assertEquals("s3cret", decode(new TripleDesPasswordEncoder(), encoded, null));
		assertNotEquals(encoded, new DesPasswordEncoder().encodePassword("s3cret", null));

		Date timestamp = new Date(1262304000000L);
		String stamped = new TripleDesTimestampPasswordEncoder().encodePassword("s3cret", timestamp);
		assertEquals("s3cret", decode(new TripleDesTimestampPasswordEncoder(), stamped, Long.valueOf(timestamp.getTime())));
		// Shifting the timestamp by 60000 ms, one minute, must change the encoded output.
		assertNotEquals(stamped, new TripleDesTimestampPasswordEncoder().encodePassword("s3cret", new Date(timestamp.getTime() + 60000)));
	}
}
