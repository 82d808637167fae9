/*
 * Stand-in for the SVG of the svg-android library, which no registry serves. It has only the
 * member this project calls and hands the drawing on to com.caverock:androidsvg.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;

public class SVG {

	private final com.caverock.androidsvg.SVG m_svg;

	SVG(com.caverock.androidsvg.SVG svg) {
		m_svg = svg;
	}

	/**
	 * @return the parsed image recorded as a Picture at its document size
	 */
	public Picture getPicture() {
		return m_svg.renderToPicture();
	}
}
