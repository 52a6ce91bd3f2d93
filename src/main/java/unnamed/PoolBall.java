/*
 * Models one ball in fixed point with 8 fractional bits. strike sets the starting velocity and
 * spin from a direction, a power and a spin-table cell; updatePhysics feeds spin into velocity on
 * each step, clampSpeed removes a fixed amount of speed, and collide resolves contact between two
 * balls. Magnitudes are estimated without a square root by adding the larger absolute component to
 * the smaller one scaled by 350/256. setColor derives two extra shades from the base colour.
 */
package unnamed;

public class PoolBall
{
  public Vector4 position = new Vector4();
  public Vector4 velocity = new Vector4();

  public int spinZ = 0;
  public int bounce = 0;
  public int radius;
  public int colorValue;
  public int shadeHigh;
  public int shadeLow;
  public int spinY;
  public int spinX;
  public PoolBall()
  {
    this.spinY = 0;
    this.spinX = 0;
  }

  public final void setBody(Vector4 body)
  {
    // Assigns the reference, so the ball and the caller then share one Vector4 and see each
    // other's changes.
    this.position = body;
  }

  public final void setPosition(int x, int y, int z)
  {
    this.position.x = x;
    this.position.y = y;
    this.position.z = z;
  }

  public final void setVelocity(int x, int y, int z)
  {
    this.velocity.x = x;
    this.velocity.y = y;
    this.velocity.z = z;
  }

  public final void setRadius(int radius)
  {
    this.radius = radius;
  }

  public final boolean isMoving()
  {
    // Only x and y count; velocity in z alone does not make the ball moving.
    if (this.velocity.x != 0) {
      return true;
    }
    if (this.velocity.y != 0) {
      return true;
    }
    return false;
  }

  public final void setColor(int color)
  {
    this.colorValue = color;

    // shadeHigh halves each channel and shadeLow moves each channel halfway toward 255; for
    // 0x804020 these give 0x402010 and 0xBF9F8F.
    this.shadeHigh = ((this.colorValue & 0xFEFEFE) >> 1);
    this.shadeLow = (((this.colorValue & 0xFF00FF) + 16711935) / 2 & 0xFF00FF | ((this.colorValue & 0xFF00) + 65280) / 2 & 0xFF00);
  }

  // 1 when the bounding squares of both balls overlap, else 0
  public final int overlapsBounds(PoolBall other)
  {
    int i = this.position.x - other.position.x;
    if ((i <= this.radius + other.radius) && (i >= -(this.radius + other.radius)))
    {
      int j = this.position.y - other.position.y;
      if ((j <= this.radius + other.radius) && (j >= -(this.radius + other.radius))) {
        return 1;
      }
      return 0;
    }
    return 0;
  }

  public final boolean collide(PoolBall other)
  {
    int i = this.position.x - other.position.x;
    int j = this.position.y - other.position.y;

    // Both squared values are shifted right by 8 bits, so they are compared on the same scale.
    int k = (i * i >> 8) + (j * j >> 8);
    if (k < (this.radius + other.radius) * (this.radius + other.radius) >> 8)
    {
      int m = this.velocity.x - other.velocity.x;
      int n = this.velocity.y - other.velocity.y;

      // A negative dot product of offset and relative velocity means the balls are approaching;
      // pairs that are separating are left alone.
      if ((i * m >> 8) + (j * n >> 8) < 0)
      {
        // a white ball hitting a resting ball is first moved back until the two no longer overlap, if its velocity / 8 moves it
        if ((this.colorValue == 16777184) && (other.velocity.x == 0) && (other.velocity.y == 0))
        {
          Vector4 offset = new Vector4();

          int minDistance = other.radius + this.radius;

          this.position.subtract(other.position, offset);
          int distance = IndexUtil.sqrt(offset.x * offset.x + offset.y * offset.y >> 8);
          while (distance < minDistance && (this.velocity.x / 8 != 0 || this.velocity.y / 8 != 0))
          {
            this.position.x -= this.velocity.x / 8;
            this.position.y -= this.velocity.y / 8;
            this.position.subtract(other.position, offset);

            distance = IndexUtil.sqrt(offset.x * offset.x + offset.y * offset.y >> 8);
          }
          i = this.position.x - other.position.x;
          j = this.position.y - other.position.y;

          k = (i * i >> 8) + (j * j >> 8);
        }
        // The added 16 keeps the divisor nonzero when the root is 0; i2 and i3 are then the
        // contact direction scaled to 256.
        int i1 = IndexUtil.sqrt(k) + 16;

        int i2 = (i << 8) / i1;
        int i3 = (j << 8) / i1;

        // i4 is the relative velocity along that direction, and moving i5 and i6 from this ball to
        // the other exchanges those normal components as between equal masses, leaving the
        // tangential parts untouched.
        int i4 = (m * i2 >> 8) + (n * i3 >> 8);

        int i5 = i2 * i4 >> 8;
        int i6 = i3 * i4 >> 8;

        other.velocity.x += i5;
        other.velocity.y += i6;

        this.velocity.x -= i5;
        this.velocity.y -= i6;

        return true;
      }
    }
    return false;
  }

  /**
   * Estimates speed as above, subtracts 4 and rescales both components by (speed-4)/speed, or
   * stops the ball when speed is under 4, which also avoids dividing by zero. For (300,100):
   * k=300+136=436, n=253, result (296,98).
   */
  public final void clampSpeed(int amount)
  {
    int i = this.velocity.x;
    if (i < 0) i = -i;
    int j = this.velocity.y;
    if (j < 0) j = -j;
    if (i < j) i = i * 350 >> 8; else
      j = j * 350 >> 8;
    int k = i + j;

    int m = k - 4;
    if (m < 0)
    {
      this.velocity.y = 0;
      this.velocity.x = 0;
    } else {
      int n = (m << 8) / k;

      this.velocity.x = (this.velocity.x * n >> 8);
      this.velocity.y = (this.velocity.y * n >> 8);
    }
  }

  public final void setSpin(int x, int y)
  {
    this.spinX = x;
    this.spinY = y;
  }

  public final void updatePhysics()
  {
    int i = this.spinX;
    int j = this.spinY;

    // Spin loses 500 per call, measured with the same estimate; one eighth of the spin lost in
    // this step is taken from velocity, so spin steers and speeds the ball.
    if ((this.spinX != 0) || (this.spinY != 0))
    {
      int k = this.spinX;
      int m = this.spinY;

      if (k < 0) k = -k;
      if (m < 0) m = -m;

      if (k < m)
        k = k * 350 >> 8;
      else {
        m = m * 350 >> 8;
      }

      int n = k + m;

      int i1 = n - 500;
      if (i1 < 0)
      {
        this.spinX = 0;
        this.spinY = 0;
      }
      else
      {
        int i2 = (i1 << 8) / n;

        this.spinX = (this.spinX * i2 >> 8);
        this.spinY = (this.spinY * i2 >> 8);
      }

      int i3 = i - this.spinX;
      int i4 = j - this.spinY;

      this.velocity.x -= (i3 >> 3);
      this.velocity.y -= (i4 >> 3);
    }

    if (this.spinZ != 0)
      this.spinZ -= (this.spinZ >> 8);
  }

  public final void strikeAtAngle(int power, int angle, int spinCol, int spinRow, int spinLayer)
  {
    strike(power, IndexUtil.directionX(angle), IndexUtil.directionY(angle), spinCol, spinRow, spinLayer);
  }

  public final void strike(int power, int dirX, int dirY, int spinCol, int spinRow, int spinLayer)
  {
    int i = dirX * power >> 8;
    int j = dirY * power >> 8;

    // spinCol and spinRow run from -3 to 3, giving a 7x7 grid per layer with 4 ints per cell; for
    // (0,0,0) k is (3+21)*4=96. A nonzero fourth value makes the call return with velocity and
    // spin unchanged.
    int k = spinCol + 3 + (spinRow + 3) * 7 + spinLayer * 49;
    k <<= 2;

    if (IndexUtil.spinTable[(k + 3)] != 0) return;
    int m = IndexUtil.spinTable[(k + 0)];
    int n = IndexUtil.spinTable[(k + 1)];

    int i1 = IndexUtil.spinTable[(k + 2)];

    // The cell's first two values are rotated by the shot direction into table axes; afterwards
    // velocity and all spin are doubled.
    this.spinX = (m * j + n * i) >> 6;
    this.spinY = (n * j - m * i) >> 6;
    this.spinZ = (i1 >> 1);

    i <<= 1;
    j <<= 1;
    this.spinX <<= 1;
    this.spinY <<= 1;
    this.spinZ <<= 1;

    this.velocity.x = i;
    this.velocity.y = j;
    this.velocity.z = 0;
  }
}
