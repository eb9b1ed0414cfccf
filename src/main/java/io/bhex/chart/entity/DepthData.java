package io.bhex.chart.entity;

/**
 * Points of a depth chart.
 */
public class DepthData {

    /**
     * One point: price (x) and the amount summed up to that price (y).
     */
    public static class DepthItem {
        private float xData;
        private float yData;

        public float getxData() {
            return xData;
        }

        public void setxData(float xData) {
            this.xData = xData;
        }

        public float getyData() {
            return yData;
        }

        public void setyData(float yData) {
            this.yData = yData;
        }
    }
}
