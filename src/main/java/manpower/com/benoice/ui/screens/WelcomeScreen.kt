/*
 * Draws the app's welcome screen: a painted background of two orange waves, with a logo, a
 * two-line greeting and two buttons on top that lead to login or sign-up. WelcomeScreen hides the
 * status bar, then stacks WavyBackground under ScreenContent in one full-size box. ScreenContent
 * ends with AuthButtons, and the NavController is passed down so the button clicks can navigate.
 * The wave shapes are computed as fractions of the canvas size on each draw, so they stretch with
 * the screen instead of using fixed pixel positions.
 */
package manpower.com.benoice.ui.screens

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController
import manpower.com.benoice.R
import manpower.com.benoice.ui.navigation.Screen

@Composable
fun WelcomeScreen(navController: NavController) {
    val view = LocalView.current
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the bar is hidden again each
        // time this screen recomposes. The isInEditMode check keeps the Activity cast out of
        // layout preview, where the view's context is not an Activity.
        SideEffect {
            // This needs the view's context to be the hosting Activity itself; any other context
            // type makes this cast throw ClassCastException.
            val window = (view.context as Activity).window
            val insetsController = WindowCompat.getInsetsController(window, view)

            // Hide the status bar but allow swipe-to-temporarily-show gesture
            insetsController.hide(WindowInsetsCompat.Type.statusBars())
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    // Box draws its children in order, so the canvas is painted first and the content is laid over
    // it.
    Box(modifier = Modifier.fillMaxSize()) {
        WavyBackground()
        ScreenContent(navController)
    }
}

@Composable
fun WavyBackground() {
    val primaryOrange = Color(0xFFFD794C)
    val lightOrange = Color(0xFFFA6838)
    val strongOrange = Color(0xFFB72E00)
    val paleOrange = Color(0xFFFF4000)

    val backgroundColor = Color(0xFFDCFDF9)

    // The canvas first fills its whole area with the pale colour. The waves cover only the lower
    // part, so that colour shows above them and behind the logo and text.
    Canvas(modifier = Modifier
        .fillMaxSize()
        .background(backgroundColor)) {
        val width = size.width
        val height = size.height

        // Each gradient runs only across a band near the bottom of the screen, and the brush keeps
        // its end colours outside that band. For example, on a 2000 px tall canvas the top
        // gradient runs from y=1100 to y=1700.
        val topWaveBrush = Brush.verticalGradient(
            colors = listOf(lightOrange, primaryOrange),
            startY = height * 0.55f,
            endY = height * 0.85f
        )
        val bottomWaveBrush = Brush.verticalGradient(
            colors = listOf(strongOrange, paleOrange),
            startY = height * 0.6f,
            endY = height * 1.0f
        )

        // Draw order matters here. The second wave is painted over the first, and it starts 5% of
        // the height lower at both edges (0.7 vs 0.65 on the left, 0.8 vs 0.75 on the right), so a
        // strip of the first wave stays visible above it.
        drawWave(
            brush = topWaveBrush,
            startY = height * 0.65f,
            controlPoint1 = Offset(width * 0.25f, height * 0.55f),
            endPoint1 = Offset(width * 0.5f, height * 0.7f),
            controlPoint2 = Offset(width * 0.75f, height * 0.85f),
            endPoint2 = Offset(width, height * 0.75f)
        )

        drawWave(
            brush = bottomWaveBrush,
            startY = height * 0.7f,
            controlPoint1 = Offset(width * 0.25f, height * 0.6f),
            endPoint1 = Offset(width * 0.5f, height * 0.75f),
            controlPoint2 = Offset(width * 0.75f, height * 0.9f),
            endPoint2 = Offset(width, height * 0.8f)
        )
    }
}

/**
 * Fills the region under a curved edge. The path starts on the left edge at startY and runs
 * through two quadratic Bezier segments, joined at endPoint1. It then runs to the bottom-right
 * corner and the bottom-left corner, and closes back to the start. A control point above its
 * segment (0.55 of the height in the first call) bows the edge upward; one below it (0.85) bows it
 * downward, which gives the wave.
 */
private fun DrawScope.drawWave(
    brush: Brush,
    startY: Float,
    controlPoint1: Offset,
    endPoint1: Offset,
    controlPoint2: Offset,
    endPoint2: Offset
) {
    val path = Path().apply {
        moveTo(0f, startY)
        quadraticBezierTo(controlPoint1.x, controlPoint1.y, endPoint1.x, endPoint1.y)
        quadraticBezierTo(controlPoint2.x, controlPoint2.y, endPoint2.x, endPoint2.y)
        // Callers pass endPoint2 with x equal to the full width, so this segment is a straight
        // drop down the right edge.
        lineTo(size.width, size.height)
        lineTo(0f, size.height)
        close()
    }
    drawPath(path = path, brush = brush)
}

@Composable
fun ScreenContent(navController: NavController) {
    val customFontFamily = FontFamily(Font(R.font.eagle, FontWeight.Normal))

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(30.dp))

        // Color.Unspecified turns off tinting, so the drawable keeps its own colours instead of
        // being filled with the content colour.
        Icon(
            painter = painterResource(id = R.drawable.befull),
            contentDescription = "App Logo",
            modifier = Modifier.size(280.dp),
            tint = Color.Unspecified
        )

        Spacer(modifier = Modifier.height(50.dp))

        Text(
            text = "Welcome To",
            color = Color.Black,
            fontSize = 42.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
        Text(
            text = "Future",
            color = Color(0xFFFF4000),
            fontSize = 64.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = customFontFamily,
            letterSpacing = 10.sp
        )

        // With weight 1 this spacer takes all the height left over in the column. That pushes the
        // buttons to the bottom while the logo and text stay at the top.
        Spacer(modifier = Modifier.weight(1f))

        AuthButtons(navController)
        Spacer(modifier = Modifier.height(40.dp))
    }
}

@Composable
fun AuthButtons(navController: NavController) {
    val orange = Color(0xFFFF4000)
    val backgroundColor = Color(0xFFDCFDF9)

    // Both buttons have weight 1, so after the 16 dp gap they split the row width equally.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each tap pushes a new destination onto the back stack, so pressing back returns to this
        // screen.
        Button(
            onClick = { navController.navigate(Screen.LoginScreen.route) },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, orange),
            colors = ButtonDefaults.buttonColors(
                containerColor = backgroundColor
            )
        ) {
            Text(
                text = "Login",
                modifier = Modifier.padding(vertical = 8.dp),
                color = orange,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // The same buttonColors and border are used as on the Login button, so this button gets
        // the same filled container and both look alike apart from the label.
        OutlinedButton(
            onClick = { navController.navigate(Screen.SignupScreen.route) },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, orange),
            colors = ButtonDefaults.buttonColors(
                containerColor = backgroundColor
            )
        ) {
            Text(
                text = "Sign up",
                modifier = Modifier.padding(vertical = 8.dp),
                color = orange,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Preview
@Composable
fun WelcomeScreenPreview() {
    val context = LocalContext.current
    // The NavController is built straight from the preview context and is given no navigation
    // graph; it only fills the parameter. The isInEditMode check skips the status-bar code in this
    // preview.
    WelcomeScreen(navController = NavController(context))
}
