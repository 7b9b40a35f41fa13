// Stands in for the CAD host: a placed entity with a base point.
package net.dirtt.icelib.main;

import com.dalmedex.icebox.icecore.aspects.IceSpaceProvisoryAspect;

import javax.vecmath.Point3f;

public class EntityObject extends TransformableEntity {

	public EntityObject(String id, TypeObject type, OptionObject option) {
		super(id, type, option);
	}

	@Override
	public Object clone() {
		return buildClone(new EntityObject(getId(), currentType, currentOption));
	}

	// the world position of the entity's local origin
	public Point3f getBasePointWorldSpace() {
		Point3f basePoint = new Point3f();
		((IceSpaceProvisoryAspect)getAspect(IceSpaceProvisoryAspect.class)).getWorldSpace().transform(basePoint);
		return basePoint;
	}
}
