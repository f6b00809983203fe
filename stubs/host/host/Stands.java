// Part of the host program: registers the answers of the stand-in servers on the StubServer.
package host;

final class Stands {
    private Stands() {}

    static void register() {
        BillingStand.register();
        DownloadStand.register();
        CollectorStand.register();
        QosStand.register();
        VoiceStand.register();
        UpgradeStand.register();
    }
}
