// Placeholder for the IAB Open Measurement SDK's JavaScript (omsdk-v1.js), which is not served here.
// The ADN SDK copies this file when it has no fresher copy fetched from the OM CDN; it measures nothing.
