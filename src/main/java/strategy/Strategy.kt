package strategy

/** How a codec reads its stream; FrameCodec hands out DefaultStrategy. */
interface Strategy
