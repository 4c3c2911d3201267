// Stand-in for Blaze3D's PoseStack: a stack of position matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public Pose m_85850_() {
        return stack.peek();
    }

    public void m_85836_() {
        stack.push(new Pose(new Matrix4f(stack.peek().pose)));
    }

    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("popPose() with no pose pushed");
        stack.pop();
    }

    /**
     * Holds only the position matrix, while Minecraft's Pose also carries a normal matrix.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
