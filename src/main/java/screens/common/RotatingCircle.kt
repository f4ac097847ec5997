/*
 * Draws an endlessly spinning two-colour ring on a 30 dp Canvas. An infinite transition drives an
 * angle from 0 to 360 degrees, and on each frame the whole drawing is rotated by that angle around
 * the canvas centre.
 */
package screens.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp
import styling.customScheme

/**
 * The small loading spinner shown inside image cells: a ring of a primary arc and a secondary arc
 * turning once every 2000 ms, like RotatingCircleSix but in two segments.
 */
@Composable
fun RotatingCircle() {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // LinearEasing with Restart gives a constant speed and no visible jump at the wrap, because
    // 360 and 0 degrees are the same orientation.
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )

    val color1 = MaterialTheme.customScheme.colorPrimary
    val color2 = MaterialTheme.customScheme.colorSecondary

    Canvas(modifier = Modifier.size(30.dp)) {
        rotate(rotationAngle) {
            // On the 30 dp canvas the radius is 15 dp and the stroke is 1.5 dp. The stroke is
            // centred on the circle, so half of it, 0.75 dp, reaches beyond the canvas edge.
            val radius = size.minDimension / 2
            val strokeWidth = radius / 10
            val topLeft = Offset(center.x - radius, center.y - radius)
            val arcSize = Size(2 * radius, 2 * radius)
            // The two arcs split the full circle 288 + 72 = 360 degrees, that is 80% primary and
            // 20% secondary, meeting end to end. Butt caps keep the joins flush instead of
            // overlapping.
            drawArc(
                color = color1, startAngle = 0f, sweepAngle = 288f, useCenter = false,
                topLeft = topLeft, size = arcSize, style = Stroke(width = strokeWidth, cap = StrokeCap.Butt)
            )
            drawArc(
                color = color2, startAngle = 288f, sweepAngle = 72f, useCenter = false,
                topLeft = topLeft, size = arcSize, style = Stroke(width = strokeWidth, cap = StrokeCap.Butt)
            )
        }
    }
}
