/*
 * Decodes a GIF stream into a list of full-canvas bitmaps with per-frame delays, then plays them
 * back in a loop. read resets the state, parses the header and global colour table, and lets
 * readContents walk the blocks. Each image block goes to readFrame. readFrame picks a colour
 * table, LZW-decodes the indices with decompressPixels, draws them over the previous frame with
 * renderFrame, and stores a GifFrame. All helpers share status, and any nonzero value stops the
 * block loop. nextFrame and getDelay share currentFrameIndex, so getDelay reports the frame that
 * nextFrame returned last.
 */
package com.android.dazhihui.widget;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder
{
  /**
   * 0 while decoding goes well, 1 after a format or read error, and 2 when read was given a null
   * stream.
   */
  protected int status;
  protected InputStream inputStream;
  protected int width;
  protected int height;
  protected boolean hasGlobalColorTable;
  protected int[] globalColorTable;
  protected int[] localColorTable;
  protected int[] activeColorTable;
  protected int backgroundColorIndex;
  protected int backgroundColor;
  protected int pixelAspectRatio;
  /**
   * This value only changes when a NETSCAPE2.0 application extension is found.
   */
  protected int loopCount = 1;
  /**
   * One data sub-block. Its size byte is at most 255, so 256 bytes always hold a full sub-block.
   */
  protected byte[] block = new byte[256];
  protected int blockSize = 0;
  protected int lastDisposalMethod = 0;
  protected Bitmap lastImage;
  protected int globalColorTableSize;
  /**
   * Background colour saved from the previous frame. Disposal method 2 uses it to clear that
   * frame's area when the frame being drawn has no transparency.
   */
  protected int previousBackground;
  protected Bitmap currentFrame;
  protected int currentFrameIndex = 0;
  protected boolean hasLocalColorTable;
  protected int localColorTableSize;
  protected int frameLeft;
  protected int frameTop;
  protected int frameWidth;
  protected int frameHeight;
  protected int prevLeft;
  protected int prevTop;
  protected int prevWidth;
  protected int prevHeight;
  protected int disposalMethod = 0;
  protected boolean interlaced;
  protected boolean hasTransparency = false;
  protected int transparentIndex;
  protected int delay = 0;
  /**
   * Colour indices of the current frame, row by row and frameWidth wide. The array is reused and
   * only grows.
   */
  protected byte[] pixelIndices;
  protected int frameCount;
  /**
   * The LZW table holds a prefix code and a last byte for each of up to 4096 codes. pixelStack
   * holds one decoded string in reverse order.
   */
  protected short[] prefixCodes;
  protected byte[] suffixCodes;
  protected byte[] pixelStack;
  protected Vector frames;

  public int getWidth()
  {
    return this.width;
  }

  /**
   * Returns the final status. Frames decoded before an error stay in frames.
   */
  public int read(InputStream inputStream)
  {
    reset();

    if (inputStream != null)
    {
      this.inputStream = inputStream;
      readHeader();

      if (!hasError())
      {
        readContents();

        if (this.frameCount < 0)
          status = 1;
      }
    }
    else
    {
      this.status = 2;
    }
    try
    {
      // The stream passed in is closed before returning, whether decoding worked or not, and any
      // exception from closing is only logged.
      inputStream.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return this.status;
  }

  public Bitmap getFrame(int n)
  {
    if ((n >= 0) && (n < frameCount))
    {
      return ((GifFrame)frames.elementAt(n)).image;
    }

    return null;
  }

  public int getHeight()
  {
    return this.height;
  }

  /**
   * Reads colorCount RGB triples into opaque ARGB values, so the bytes 0x12 0x34 0x56 give
   * 0xFF123456. A short read sets status 1 and returns null. The array is always 256 long, so any
   * byte index is in range, and entries past colorCount stay 0.
   */
  protected int[] readColorTable(int colorCount)
  {
    int byteCount = colorCount * 3;
    int bytesRead = 0;
    int[] array = (int[]) null;
    byte[] colorBytes = new byte[byteCount];

    try
    {
      // InputStream.read may return fewer bytes than asked for, so the loop repeats until the
      // table is full or the stream ends.
      while (bytesRead < byteCount)
      {
        int n = this.inputStream.read(colorBytes, bytesRead, byteCount - bytesRead);
        if (n == -1) {
          break;
        }
        bytesRead += n;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if (bytesRead < byteCount)
    {
      this.status = 1;
    }
    else
    {
      array = new int[256];

      int k = 0;

      for (int l = 0; l < colorCount; ++l)
      {
        int red = colorBytes[(k++)] & 0xFF;
        int green = colorBytes[(k++)] & 0xFF;
        int blue = colorBytes[(k++)] & 0xFF;
        array[l] = ((red << 16 | 0xFF000000 | green << 8 | blue));
      }
    }
    return array;
  }

  public Bitmap getFirstFrame()
  {
    return getFrame(0);
  }

  /**
   * Builds a full width*height canvas. It starts from the previous image with that frame's
   * disposal applied and then writes the current frame's pixels over it. Without a previous image
   * the canvas starts as all zeros.
   */
  protected void renderFrame()
  {
    int[] pixels = new int[this.width * this.height];

    // apply the previous frame's disposal method before drawing
    if (lastDisposalMethod > 0)
    {
      int i;
      int j;
      int k;
      // Disposal 3 starts from an older frame. frameCount already includes the current frame, so
      // with frameCount 4 it uses frame 1, two before the current one. Below 3 frames it uses no
      // image.
      if (lastDisposalMethod == 3)
      {
        i = this.frameCount - 2;
        if (i > 0)
        {
          this.lastImage = getFrame(i - 1);
        }
        else
        {
          this.lastImage = null;
        }

      }

      if (this.lastImage != null)
      {
        this.lastImage.getPixels(pixels, 0, this.width, 0, 0, this.width, this.height);

        i = 0;
        // Disposal 2 clears the previous frame's rectangle. It uses the saved background, or 0
        // when the current frame has transparency.
        if (lastDisposalMethod == 2)
        {
          if (!this.hasTransparency)
          {
            i = this.previousBackground;
          }

          for (j = 0; j < this.prevHeight; ++j)
          {
            int prevRow = this.prevTop + j;
            if (prevRow >= this.height) {
              break;
            }
            int prevRowStart = prevRow * this.width;
            k = prevRowStart + this.prevLeft;

            int l = k + this.prevWidth;
            // The row is clipped at the canvas edge. With width 100, prevLeft 90 and prevWidth 20,
            // only 10 pixels are cleared.
            if (prevRowStart + this.width < l)
            {
              l = prevRowStart + this.width;
            }
            for (; k < l; ++k)
            {
              pixels[k] = i;
            }

          }

        }

      }

    }

    // Interlace state: i is the pass, j the row step and k the next target row. With frameHeight
    // 10 the rows are filled in the order 0,8,4,2,6,1,3,5,7,9, while the source rows are read in
    // order through sx.
    int i = 1;
    int j = 8;
    int k = 0;

    for (int l = 0; l < this.frameHeight; ++l)
    {
      int line;

      // interlaced rows come in four passes
      if (this.interlaced)
      {
        if (k >= this.frameHeight)
        {
          ++i;
          switch (i)
          {
          case 2:
            k = 4;
            break;
          case 3:
            k = 2;
            j = 4;
            break;
          case 4:
            k = 1;
            j = 2;
          }

        }

        line = k;

        k += j;
      }
      else
      {
        line = l;
      }

      int row = line + this.frameTop;
      // Rows below the canvas are skipped rather than ending the loop, because interlaced rows do
      // not arrive in increasing order.
      if (row >= this.height) {
        continue;
      }
      int rowStart = row * this.width;
      int dx = rowStart + this.frameLeft;

      int dlim = dx + this.frameWidth;
      if (rowStart + this.width < dlim)
      {
        dlim = rowStart + this.width;
      }

      int sx = l * this.frameWidth;
      while (dx < dlim)
      {
        int index = this.pixelIndices[(sx++)] & 0xFF;
        int color = this.activeColorTable[index];
        // A colour of 0 marks a transparent pixel, which keeps the value underneath. Table entries
        // always carry alpha 0xFF, so only the entry that readFrame zeroed can be 0.
        if (color != 0)
        {
          pixels[dx] = color;
        }
        ++dx;
      }

    }

    // RGB_565 has no alpha channel, so the opaque colours are stored without it.
    currentFrame = Bitmap.createBitmap(pixels, this.width, this.height, Bitmap.Config.RGB_565);
  }

  /**
   * Advances and then returns, so on a new decoder the first call gives frame 1, or frame 0 when
   * there is only one frame. Past the last frame it wraps back to 0.
   */
  public Bitmap nextFrame()
  {
    ++currentFrameIndex;
    if (currentFrameIndex > frames.size() - 1)
    {
      currentFrameIndex = 0;
    }
    return ((GifFrame)frames.elementAt(currentFrameIndex)).image;
  }

  public int getDelay()
  {
    return ((GifFrame)frames.elementAt(currentFrameIndex)).delay;
  }

  // LZW decoding of the current frame's image data into pixelIndices
  protected void decompressPixels()
  {
    int pixelCount = this.frameWidth * this.frameHeight;

    // The working buffers are allocated once and reused for later frames. pixelIndices is replaced
    // only when a larger frame needs more room.
    if ((this.pixelIndices == null) || (this.pixelIndices.length < pixelCount))
    {
      this.pixelIndices = new byte[pixelCount];
    }
    if (this.prefixCodes == null)
    {
      this.prefixCodes = new short[4096];
    }
    if (this.suffixCodes == null)
    {
      this.suffixCodes = new byte[4096];
    }
    if (this.pixelStack == null)
    {
      // One slot more than the table size, so a longest string plus the extra first byte of a
      // repeated-code case still fits.
      this.pixelStack = new byte[4097];
    }

    // The minimum code size must lie between 0 and 11 so that the first free code stays below
    // 4096. With 8, the clear code is 256, the end code 257, the first free code 258, codes start
    // at 9 bits and the mask is 511.
    int dataSize = readByte();
    if ((dataSize < 0) || (dataSize > 11))
    {
      status = 1;
      return;
    }
    int clearCode = 1 << dataSize;
    int endCode = clearCode + 1;
    int available = clearCode + 2;
    int codeSize = dataSize + 1;
    int codeMask = (1 << codeSize) - 1;

    // Each root code stands for its own index.
    for (int code = 0; code < clearCode; ++code)
    {
      this.prefixCodes[code] = 0;
      this.suffixCodes[code] = (byte)code;
    }

    int pixelIndex = 0;
    int top = 0;
    int first = 0;
    int datum = 0;
    int decoded = 0;
    int count = 0;
    int bits = 0;
    int oldCode = -1;
    int blockIndex = 0;

    while (decoded < pixelCount)
    {
      int code;
      // top is 0 when the stack of decoded bytes is empty and a new code is needed. Otherwise one
      // stacked byte is emitted per pass.
      if (top == 0)
      {
        if (bits < codeSize)
        {
          if (count == 0)
          {
            // An empty or failed sub-block ends decoding, and the pixels not yet filled become
            // index 0 below.
            count = readBlock();
            if (count <= 0)
            {
              break;
            }
            blockIndex = 0;
          }

          // Each byte is added above the bits already held, so codes are taken from the low bits
          // first.
          datum += (this.block[blockIndex] & 0xFF) << bits;
          bits += 8;
          ++blockIndex;

          --count;

          continue;
        }

        code = datum & codeMask;

        datum >>= codeSize;

        bits -= codeSize;

        // A code greater than the next free code is not defined yet, so decoding stops at it, as
        // it does at the end code.
        if ((code > available) || (code == endCode))
        {
          break;
        }

        // The clear code resets the code width and the table, and the next code is treated as a
        // first code.
        if (code == clearCode)
        {
          codeSize = dataSize + 1;
          codeMask = (1 << codeSize) - 1;
          available = clearCode + 2;
          oldCode = -1;
          continue;
        }

        // The first code after a reset is always a root and is output directly.
        if (oldCode == -1)
        {
          this.pixelStack[top] = this.suffixCodes[code];

          ++top;
          oldCode = code;
          first = code;
          continue;
        }

        int stackTop;
        int inCode;
        // A code equal to the next free code stands for the previous string plus that string's
        // first byte, so that byte is stacked first and the chain follows oldCode.
        if (code == available)
        {
          stackTop = top + 1;
          this.pixelStack[top] = (byte)first;
          inCode = oldCode;
        }
        else
        {
          stackTop = top;
          inCode = code;
        }

        // Follows the prefix chain down to a root, pushing each last byte, so the string comes out
        // in the right order when popped.
        while (inCode > clearCode)
        {
          this.pixelStack[stackTop] = this.suffixCodes[inCode];
          inCode = this.prefixCodes[inCode];
          ++stackTop;
        }

        first = this.suffixCodes[inCode] & 0xFF;
        // Once the table holds 4096 codes, decoding stops.
        if (available >= 4096)
        {
          break;
        }

        top = stackTop + 1;
        this.pixelStack[stackTop] = (byte)first;

        this.prefixCodes[available] = (short)oldCode;
        this.suffixCodes[available] = (byte)first;

        ++available;
        // When the next free code reaches the current width, the width grows by one. For example,
        // with codeSize 9, mask 511 and available reaching 512, the mask becomes 1023 and codeSize
        // 10.
        if (((available & codeMask) == 0) && (available < 4096))
        {
          ++codeSize;
          codeMask += available;
        }
      }
      else
      {
        // While stacked bytes are drained, oldCode is carried over unchanged.
        code = oldCode;
      }

      --top;

      this.pixelIndices[pixelIndex] = this.pixelStack[top];
      ++decoded;
      ++pixelIndex;
      oldCode = code;
    }

    // If the data runs out early, the rest of the frame gets index 0.
    while (pixelIndex < pixelCount) {
      this.pixelIndices[(pixelIndex++)] = 0;
    }
  }

  protected boolean hasError() {
    return status != 0;
  }

  public void reset() {
    status = 0;
    frameCount = 0;
    frames = new Vector();
    globalColorTable = null;
    localColorTable = null;
  }

  /**
   * Returns -1 at the end of the stream, as InputStream.read does. Only an exception sets status,
   * and then 0 is returned.
   */
  protected int readByte() {
    int i = 0;
    try {
      i = this.inputStream.read();
    }
    catch (Exception e) {
      status = 1;
    }
    return i;
  }

  /**
   * Returns the number of bytes read into block. A size byte of 0, or the end of the stream,
   * returns 0 without reading anything. Fewer bytes than announced sets status 1.
   */
  protected int readBlock() {
    blockSize = readByte();
    int i = 0;
    if (blockSize > 0)
      try
      {
        while (i < blockSize)
        {
          int j = this.inputStream.read(this.block, i, blockSize - i);
          if (j == -1) {
            break;
          }
          i += j;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    if (i < blockSize) {
      status = 1;
    }
    return i;
  }

  /**
   * Reads block markers until byte 59 or an error. A 0 byte is skipped, and any other unknown
   * byte, including -1 at the end of the stream, sets status 1.
   */
  protected void readContents()
  {
    int i = 0;

    while ((i == 0) && (!hasError()))
      switch (readByte())
      {
      case 33:
        switch (readByte())
        {
        case 249:
          readGraphicControl();
          break;
        case 255:
          // The first sub-block of an application extension holds an 11-character identifier, and
          // only NETSCAPE2.0 is parsed. All other extensions are skipped block by block.
          readBlock();
          String identifier = "";
          for (int j = 0; j < 11; ++j) {
            identifier = identifier + (char)this.block[j];
          }
          if (identifier.equals("NETSCAPE2.0"))
            readNetscapeExtension(); else
            skipBlocks();
          break;
        default:
          skipBlocks();
        }
        break;
      case 44:
        readFrame();
        break;
      case 59:
        i = 1;
        break;
      case 0:
        break;
      default:
        status = 1;
      }
  }

  /**
   * Skips the size byte and then reads the packed flags: disposal from bits 2 to 4, and
   * transparency from bit 0. For 0x09, the disposal is 2 and transparency is on. The delay field
   * is multiplied by 10, so 5 gives 50. A disposal of 0 is stored as 1, which keeps the previous
   * image.
   */
  protected void readGraphicControl()
  {
    readByte();
    int i = readByte();
    disposalMethod = ((i & 0x1C) >> 2);
    if (disposalMethod == 0)
    {
      disposalMethod = 1;
    }
    hasTransparency = ((i & 0x1) != 0);
    delay = (readShort() * 10);
    transparentIndex = readByte();
    readByte();
  }

  /**
   * Only the first 3 of the 6 signature bytes are checked. A canvas with a zero, negative or
   * overflowing pixel count sets status 1 before any table is read.
   */
  protected void readHeader()
  {
    String signature = "";
    for (int i = 0; i < 6; ++i) {
      signature = signature + (char)readByte();
    }
    if (!signature.startsWith("GIF"))
    {
      status = 1;
      return;
    }

    readLogicalScreenDescriptor();

    if ((width <= 0) || (height <= 0) || ((long) width * height > Integer.MAX_VALUE))
    {
      status = 1;
      return;
    }

    if ((hasGlobalColorTable) && (!hasError()))
    {
      globalColorTable = readColorTable(globalColorTableSize);

      // The background colour is only taken when its index lies inside the table.
      if ((globalColorTable != null) && (backgroundColorIndex >= 0) && (backgroundColorIndex < globalColorTable.length))
      {
        backgroundColor = globalColorTable[backgroundColorIndex];
      }
    }
  }

  protected void readFrame()
  {
    int i = 0;

    frameLeft = readShort();
    frameTop = readShort();
    frameWidth = readShort();
    frameHeight = readShort();

    if ((frameLeft < 0) || (frameTop < 0) || (frameWidth < 0) || (frameHeight < 0)
        || ((long) frameWidth * frameHeight > Integer.MAX_VALUE))
    {
      status = 1;
    }

    int j = readByte();
    hasLocalColorTable = ((j & 0x80) != 0);
    interlaced = ((j & 0x40) != 0);

    // The table size is 2 shifted left by the low 3 bits, from 2 for 0 up to 256 for 7. The same
    // rule applies at the global table.
    localColorTableSize = (2 << (j & 0x7));

    if (hasLocalColorTable)
    {
      localColorTable = readColorTable(localColorTableSize);
      activeColorTable = localColorTable;
    }
    else
    {
      activeColorTable = globalColorTable;

      // For a frame using the global table, a background index equal to the transparent index
      // makes the background colour 0.
      if (backgroundColorIndex == transparentIndex) {
        backgroundColor = 0;
      }
    }
    if (activeColorTable == null)
    {
      status = 1;
    }
    else if ((transparentIndex < 0) || (transparentIndex >= activeColorTable.length))
    {
      hasTransparency = false;
    }

    // The transparent entry is zeroed so that renderFrame skips those pixels. Its old value is
    // kept in i and written back afterwards, because the global table serves later frames too.
    if ((hasTransparency) && (activeColorTable != null))
    {
      i = activeColorTable[transparentIndex];
      activeColorTable[transparentIndex] = 0;
    }

    if (!hasError()) {
      try
      {
        decompressPixels();
      }
      catch (OutOfMemoryError e)
      {
        status = 1;
      }
      // Reads the remaining sub-blocks and the terminator after the image data, so the next marker
      // byte is read from the right place.
      skipBlocks();

      if (!hasError())
      {
        // frameCount is raised before renderFrame, which relies on it counting the current frame
        // for disposal 3. An allocation failure undoes the increment.
        frameCount += 1;

        try
        {
          currentFrame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

          renderFrame();
        }
        catch (OutOfMemoryError e)
        {
          frameCount -= 1;
          status = 1;
          if (hasTransparency)
          {
            activeColorTable[transparentIndex] = i;
          }
          return;
        }

        frames.addElement(new GifFrame(this, currentFrame, delay));

        if (hasTransparency)
        {
          activeColorTable[transparentIndex] = i;
        }
        // Makes this frame the previous one for the next frame's disposal and clears this frame's
        // control settings.
        resetFrameState();
      }
    }
  }

  protected void readLogicalScreenDescriptor()
  {
    width = readShort();
    height = readShort();

    int i = readByte();
    hasGlobalColorTable = ((i & 0x80) != 0);

    globalColorTableSize = (2 << (i & 0x7));

    backgroundColorIndex = readByte();

    pixelAspectRatio = readByte();
  }

  protected void readNetscapeExtension() {
    do {
      readBlock();
      if (block[0] == 1)
      {
        // Sub-block id 1 carries the loop count as a 16-bit little-endian value.
        loopCount = ((block[1] & 0xFF | (block[2] & 0xFF) << 8));
      }
    }while ((blockSize > 0) && (!hasError()));
  }

  /**
   * Little-endian: Java evaluates the left operand first, so the bytes 0x2C then 0x01 give 300. At
   * the end of the stream the result is -1.
   */
  protected int readShort()
  {
    return readByte() | readByte() << 8;
  }

  protected void resetFrameState() {
    lastDisposalMethod = disposalMethod;

    prevLeft = frameLeft;
    prevTop = frameTop;
    prevWidth = frameWidth;
    prevHeight = frameHeight;

    lastImage = currentFrame;
    previousBackground = backgroundColor;
    disposalMethod = 0;

    hasTransparency = false;
    delay = 0;

    localColorTable = null;
  }

  /**
   * Reads sub-blocks until a zero-size block, the end of the stream or an error.
   */
  protected void skipBlocks()
  {
    do
    {
      readBlock();
    }while ((blockSize > 0) && (!hasError()));
  }
}
