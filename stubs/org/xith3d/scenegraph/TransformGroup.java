// Stands in for the CAD host's renderer (Xith3D, which no registry serves): a scene-graph group, type only.
package org.xith3d.scenegraph;

public class TransformGroup {
}
