/*
 * Stand-in for the SVGParser of the svg-android library, which no registry serves. It has only
 * the member this project calls and hands the parsing on to com.caverock:androidsvg.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

public class SVGParser {

	/**
	 * Parses the SVG resource nResId.
	 * @throws IllegalArgumentException when the resource is not a readable SVG
	 */
	public static SVG getSVGFromResource(Resources resources, int nResId) {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, nResId));
		} catch (SVGParseException e) {
			throw new IllegalArgumentException("SVG resource " + nResId + " could not be parsed", e);
		}
	}
}
