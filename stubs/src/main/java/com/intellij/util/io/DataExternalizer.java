// Stand-in for the IDE's DataExternalizer: writes a value to a stream and reads it back.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;

public interface DataExternalizer<Data> {
  void save(@NotNull DataOutput out, Data value) throws IOException;

  Data read(@NotNull DataInput in) throws IOException;
}
