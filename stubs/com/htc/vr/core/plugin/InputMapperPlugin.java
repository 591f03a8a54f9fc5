package com.htc.vr.core.plugin;

/** Stand-in for the runtime's input-mapper plug-in, which the runtime's dex brings on a headset. */
public class InputMapperPlugin implements IInputMapper {
}
