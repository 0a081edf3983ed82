// Stand-in for the meeting engine's protobuf message classes: plain data holders.
package us.google.protobuf;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) { super(message); }
}
