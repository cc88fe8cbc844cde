// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {
    void setArms(boolean arms);
    void setBasePlate(boolean basePlate);
    void setMarker(boolean marker);
    void setSmall(boolean small);
    void setBodyPose(EulerAngle pose);
    void setHeadPose(EulerAngle pose);
    void setLeftArmPose(EulerAngle pose);
    void setRightArmPose(EulerAngle pose);
    void setLeftLegPose(EulerAngle pose);
    void setRightLegPose(EulerAngle pose);
}
