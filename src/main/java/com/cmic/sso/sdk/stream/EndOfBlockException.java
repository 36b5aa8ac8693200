package com.cmic.sso.sdk.stream;

import java.io.IOException;

/**
 * Thrown by {@link BlockStreamCodec#processBlock} to signal that the stream has nothing more to
 * process; {@link BlockStreamCodec#transform} then calls onFinish.
 */
public class EndOfBlockException extends IOException {
}
