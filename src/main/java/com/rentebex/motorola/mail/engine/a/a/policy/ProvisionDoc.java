/*
 * Builds a typed view of an EASProvisionDoc policy element. parse walks the element's children
 * once and matches each tag name against 43 policy types. It passes a matching child to that
 * type's own factory and keeps the result in a local. The private constructor then stores every
 * local in a public final field and registers it as a child, in a fixed order. A tag that is
 * absent, or whose factory returns null, leaves its field null. ProvisionData.parse calls parse
 * here when its first child is named EASProvisionDoc.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * The constructor is private, so only parse creates instances. The final fields each keep exactly
 * what parse found.
 */
public final class ProvisionDoc extends ArrayProperty implements ProvisionElement {
    /**
     * Each field is null when its tag did not appear among the children.
     */
    public final DevicePasswordEnabled devicePasswordEnabled;
    public final AlphanumericPasswordRequired alphanumericPasswordRequired;
    public final PasswordRecoveryEnabled passwordRecoveryEnabled;
    public final DeviceEncryptionEnabled deviceEncryptionEnabled;
    public final AttachmentsEnabled attachmentsEnabled;
    /**
     * Filled from the tag MinDevicePasswordLength. The field and type names drop "Device", so
     * trace values by the tag string, not the field name.
     */
    public final MinPasswordLength minDevicePasswordLength;
    public final MaxInactivityTimeDeviceLock maxInactivityTimeDeviceLock;
    /**
     * Filled from MaxDevicePasswordFailedAttempts. The int is stored unchecked, so a negative
     * count passes through.
     */
    public final MaxPasswordFailedAttempts maxPasswordFailedAttempts;
    public final MaxAttachmentSize maxAttachmentSize;
    public final AllowSimpleDevicePassword allowSimpleDevicePassword;
    public final DevicePasswordExpiration devicePasswordExpiration;
    public final DevicePasswordHistory devicePasswordHistory;
    public final AllowStorageCard allowStorageCard;
    /**
     * Null can also mean the tag was present but rejected. For example,
     * <AllowCamera>yes</AllowCamera> is logged and leaves this null, exactly as a missing tag
     * would.
     */
    public final AllowCamera allowCamera;
    public final RequireDeviceEncryption requireDeviceEncryption;
    public final RequireStorageCardEncryption requireStorageCardEncryption;
    public final AllowUnsignedApplications allowUnsignedApplications;
    public final AllowUnsignedInstallationPackages allowUnsignedInstallationPackages;
    /**
     * Filled from the tag MinDevicePasswordComplexCharacters.
     */
    public final MinDevicePasswordComplexCharacters minPasswordComplexCharacters;
    /**
     * Filled from the tag AllowWiFi with a capital F. A tag spelled AllowWifi matches no branch
     * and leaves this null.
     */
    public final AllowWifi allowWiFi;
    public final AllowTextMessaging allowTextMessaging;
    /**
     * Filled from the tag AllowPOPIMAPEmail, which is written in capitals.
     */
    public final AllowPopImapEmail allowPopImapEmail;
    public final AllowBluetooth allowBluetooth;
    public final AllowIrDA allowIrda;
    public final RequireManualSyncWhenRoaming requireManualSyncWhenRoaming;
    public final AllowDesktopSync allowDesktopSync;
    public final MaxCalendarAgeFilter maxCalendarAgeFilter;
    /**
     * Filled from the tag AllowHTMLEmail.
     */
    public final AllowHtmlEmail allowHtmlEmail;
    public final MaxEmailAgeFilter maxEmailAgeFilter;
    public final MaxEmailBodyTruncationSize maxEmailBodyTruncationSize;
    /**
     * Filled from the tag MaxEmailHTMLBodyTruncationSize.
     */
    public final MaxEmailHtmlBodyTruncationSize maxEmailHtmlBodyTruncationSize;
    /**
     * This field and the five after it are filled from tags that write SMIME in capitals, such as
     * RequireSignedSMIMEMessages.
     */
    public final RequireSignedSmimeMessages requireSignedSmimeMessages;
    public final RequireEncryptedSmimeMessages requireEncryptedSmimeMessages;
    public final RequireSignedSmimeAlgorithm requireSignedSmimeAlgorithm;
    public final RequireEncryptionSmimeAlgorithm requireEncryptionSmimeAlgorithm;
    public final AllowSmimeEncryptionAlgorithmNegotiation allowSmimeEncryptionAlgorithmNegotiation;
    public final AllowSmimeSoftCerts allowSmimeSoftCerts;
    public final AllowBrowser allowBrowser;
    public final AllowConsumerEmail allowConsumerEmail;
    public final AllowRemoteDesktop allowRemoteDesktop;
    public final AllowInternetSharing allowInternetSharing;
    /**
     * Filled from UnapprovedInROMApplicationList. It holds only the last ApplicationName inside
     * that element.
     */
    public final UnapprovedRomApplicationList unapprovedRomApplicationList;
    /**
     * Holds only the last Hash inside the ApprovedApplicationList tag.
     */
    public final ApprovedApplicationList approvedApplicationList;

    /**
     * Assigns and registers all 43 values in parameter order. So child order comes from this
     * constructor, not from the order of tags in the XML: a document listing AllowCamera first
     * still gets devicePasswordEnabled as its first child. Adding a policy needs a field, a
     * parameter, an assignment and an addChild here, plus a local, a branch and an argument in
     * parse.
     */
    private ProvisionDoc(DevicePasswordEnabled devicePasswordEnabled, AlphanumericPasswordRequired alphanumericPasswordRequired, PasswordRecoveryEnabled passwordRecoveryEnabled, DeviceEncryptionEnabled deviceEncryptionEnabled, AttachmentsEnabled attachmentsEnabled, MinPasswordLength minDevicePasswordLength, MaxInactivityTimeDeviceLock maxInactivityTimeDeviceLock, MaxPasswordFailedAttempts maxPasswordFailedAttempts, MaxAttachmentSize maxAttachmentSize, AllowSimpleDevicePassword allowSimpleDevicePassword, DevicePasswordExpiration devicePasswordExpiration, DevicePasswordHistory devicePasswordHistory, AllowStorageCard allowStorageCard, AllowCamera allowCamera, RequireDeviceEncryption requireDeviceEncryption, RequireStorageCardEncryption requireStorageCardEncryption, AllowUnsignedApplications allowUnsignedApplications, AllowUnsignedInstallationPackages allowUnsignedInstallationPackages, MinDevicePasswordComplexCharacters minPasswordComplexCharacters, AllowWifi allowWiFi, AllowTextMessaging allowTextMessaging, AllowPopImapEmail allowPopImapEmail, AllowBluetooth allowBluetooth, AllowIrDA allowIrda, RequireManualSyncWhenRoaming requireManualSyncWhenRoaming, AllowDesktopSync allowDesktopSync, MaxCalendarAgeFilter maxCalendarAgeFilter, AllowHtmlEmail allowHtmlEmail, MaxEmailAgeFilter maxEmailAgeFilter, MaxEmailBodyTruncationSize maxEmailBodyTruncationSize, MaxEmailHtmlBodyTruncationSize maxEmailHtmlBodyTruncationSize, RequireSignedSmimeMessages requireSignedSmimeMessages, RequireEncryptedSmimeMessages requireEncryptedSmimeMessages, RequireSignedSmimeAlgorithm requireSignedSmimeAlgorithm, RequireEncryptionSmimeAlgorithm requireEncryptionSmimeAlgorithm, AllowSmimeEncryptionAlgorithmNegotiation allowSmimeEncryptionAlgorithmNegotiation, AllowSmimeSoftCerts allowSmimeSoftCerts, AllowBrowser allowBrowser, AllowConsumerEmail allowConsumerEmail, AllowRemoteDesktop allowRemoteDesktop, AllowInternetSharing allowInternetSharing, UnapprovedRomApplicationList unapprovedRomApplicationList, ApprovedApplicationList approvedApplicationList) {
        this.devicePasswordEnabled = devicePasswordEnabled;
        // No value is checked before registration, so addChild receives null for every policy that
        // parse left unset.
        addChild(devicePasswordEnabled);
        this.alphanumericPasswordRequired = alphanumericPasswordRequired;
        addChild(alphanumericPasswordRequired);
        this.passwordRecoveryEnabled = passwordRecoveryEnabled;
        addChild(passwordRecoveryEnabled);
        this.deviceEncryptionEnabled = deviceEncryptionEnabled;
        addChild(deviceEncryptionEnabled);
        this.attachmentsEnabled = attachmentsEnabled;
        addChild(attachmentsEnabled);
        this.minDevicePasswordLength = minDevicePasswordLength;
        addChild(minDevicePasswordLength);
        this.maxInactivityTimeDeviceLock = maxInactivityTimeDeviceLock;
        addChild(maxInactivityTimeDeviceLock);
        this.maxPasswordFailedAttempts = maxPasswordFailedAttempts;
        addChild(maxPasswordFailedAttempts);
        this.maxAttachmentSize = maxAttachmentSize;
        addChild(maxAttachmentSize);
        this.allowSimpleDevicePassword = allowSimpleDevicePassword;
        addChild(allowSimpleDevicePassword);
        this.devicePasswordExpiration = devicePasswordExpiration;
        addChild(devicePasswordExpiration);
        this.devicePasswordHistory = devicePasswordHistory;
        addChild(devicePasswordHistory);
        this.allowStorageCard = allowStorageCard;
        addChild(allowStorageCard);
        this.allowCamera = allowCamera;
        addChild(allowCamera);
        this.requireDeviceEncryption = requireDeviceEncryption;
        addChild(requireDeviceEncryption);
        this.requireStorageCardEncryption = requireStorageCardEncryption;
        addChild(requireStorageCardEncryption);
        this.allowUnsignedApplications = allowUnsignedApplications;
        addChild(allowUnsignedApplications);
        this.allowUnsignedInstallationPackages = allowUnsignedInstallationPackages;
        addChild(allowUnsignedInstallationPackages);
        this.minPasswordComplexCharacters = minPasswordComplexCharacters;
        addChild(minPasswordComplexCharacters);
        this.allowWiFi = allowWiFi;
        addChild(allowWiFi);
        this.allowTextMessaging = allowTextMessaging;
        addChild(allowTextMessaging);
        this.allowPopImapEmail = allowPopImapEmail;
        addChild(allowPopImapEmail);
        this.allowBluetooth = allowBluetooth;
        addChild(allowBluetooth);
        this.allowIrda = allowIrda;
        addChild(allowIrda);
        this.requireManualSyncWhenRoaming = requireManualSyncWhenRoaming;
        addChild(requireManualSyncWhenRoaming);
        this.allowDesktopSync = allowDesktopSync;
        addChild(allowDesktopSync);
        this.maxCalendarAgeFilter = maxCalendarAgeFilter;
        addChild(maxCalendarAgeFilter);
        this.allowHtmlEmail = allowHtmlEmail;
        addChild(allowHtmlEmail);
        this.maxEmailAgeFilter = maxEmailAgeFilter;
        addChild(maxEmailAgeFilter);
        this.maxEmailBodyTruncationSize = maxEmailBodyTruncationSize;
        addChild(maxEmailBodyTruncationSize);
        this.maxEmailHtmlBodyTruncationSize = maxEmailHtmlBodyTruncationSize;
        addChild(maxEmailHtmlBodyTruncationSize);
        this.requireSignedSmimeMessages = requireSignedSmimeMessages;
        addChild(requireSignedSmimeMessages);
        this.requireEncryptedSmimeMessages = requireEncryptedSmimeMessages;
        addChild(requireEncryptedSmimeMessages);
        this.requireSignedSmimeAlgorithm = requireSignedSmimeAlgorithm;
        addChild(requireSignedSmimeAlgorithm);
        this.requireEncryptionSmimeAlgorithm = requireEncryptionSmimeAlgorithm;
        addChild(requireEncryptionSmimeAlgorithm);
        this.allowSmimeEncryptionAlgorithmNegotiation = allowSmimeEncryptionAlgorithmNegotiation;
        addChild(allowSmimeEncryptionAlgorithmNegotiation);
        this.allowSmimeSoftCerts = allowSmimeSoftCerts;
        addChild(allowSmimeSoftCerts);
        this.allowBrowser = allowBrowser;
        addChild(allowBrowser);
        this.allowConsumerEmail = allowConsumerEmail;
        addChild(allowConsumerEmail);
        this.allowRemoteDesktop = allowRemoteDesktop;
        addChild(allowRemoteDesktop);
        this.allowInternetSharing = allowInternetSharing;
        addChild(allowInternetSharing);
        this.unapprovedRomApplicationList = unapprovedRomApplicationList;
        addChild(unapprovedRomApplicationList);
        this.approvedApplicationList = approvedApplicationList;
        addChild(approvedApplicationList);
    }

    /**
     * Builds the document from the children of dom. Names are compared with String.equals, so
     * matching is exact and case-sensitive. A name not listed below is skipped without error. If a
     * name repeats, the last occurrence wins, because each branch overwrites its local. Every item
     * from dom.getChild(i) is cast to Element, so any other kind of item throws ClassCastException.
     */
    public static ProvisionDoc parse(Element dom) {
        // Every local starts as null, so any tag not met in the loop leaves its field null in the
        // result.
        DevicePasswordEnabled devicePasswordEnabled = null;
        AlphanumericPasswordRequired alphanumericPasswordRequired = null;
        PasswordRecoveryEnabled passwordRecoveryEnabled = null;
        DeviceEncryptionEnabled deviceEncryptionEnabled = null;
        AttachmentsEnabled attachmentsEnabled = null;
        MinPasswordLength minDevicePasswordLength = null;
        MaxInactivityTimeDeviceLock maxInactivityTimeDeviceLock = null;
        MaxPasswordFailedAttempts maxPasswordFailedAttempts = null;
        MaxAttachmentSize maxAttachmentSize = null;
        AllowSimpleDevicePassword allowSimpleDevicePassword = null;
        DevicePasswordExpiration devicePasswordExpiration = null;
        DevicePasswordHistory devicePasswordHistory = null;
        AllowStorageCard allowStorageCard = null;
        AllowCamera allowCamera = null;
        RequireDeviceEncryption requireDeviceEncryption = null;
        RequireStorageCardEncryption requireStorageCardEncryption = null;
        AllowUnsignedApplications allowUnsignedApplications = null;
        AllowUnsignedInstallationPackages allowUnsignedInstallationPackages = null;
        MinDevicePasswordComplexCharacters minPasswordComplexCharacters = null;
        AllowWifi allowWiFi = null;
        AllowTextMessaging allowTextMessaging = null;
        AllowPopImapEmail allowPopImapEmail = null;
        AllowBluetooth allowBluetooth = null;
        AllowIrDA allowIrda = null;
        RequireManualSyncWhenRoaming requireManualSyncWhenRoaming = null;
        AllowDesktopSync allowDesktopSync = null;
        MaxCalendarAgeFilter maxCalendarAgeFilter = null;
        AllowHtmlEmail allowHtmlEmail = null;
        MaxEmailAgeFilter maxEmailAgeFilter = null;
        MaxEmailBodyTruncationSize maxEmailBodyTruncationSize = null;
        MaxEmailHtmlBodyTruncationSize maxEmailHtmlBodyTruncationSize = null;
        RequireSignedSmimeMessages requireSignedSmimeMessages = null;
        RequireEncryptedSmimeMessages requireEncryptedSmimeMessages = null;
        RequireSignedSmimeAlgorithm requireSignedSmimeAlgorithm = null;
        RequireEncryptionSmimeAlgorithm requireEncryptionSmimeAlgorithm = null;
        AllowSmimeEncryptionAlgorithmNegotiation allowSmimeEncryptionAlgorithmNegotiation = null;
        AllowSmimeSoftCerts allowSmimeSoftCerts = null;
        AllowBrowser allowBrowser = null;
        AllowConsumerEmail allowConsumerEmail = null;
        AllowRemoteDesktop allowRemoteDesktop = null;
        AllowInternetSharing allowInternetSharing = null;
        UnapprovedRomApplicationList unapprovedRomApplicationList = null;
        ApprovedApplicationList approvedApplicationList = null;
        // The child count is read once. The loop only reads dom and never changes it.
        int count = dom.getChildCount();
        for (int i = 0; i < count; i++) {
            Element element = (Element) dom.getChild(i);
            String name = element.getName();
            // At most one branch runs per child, because every tag string in this chain is
            // different.
            if (name.equals("DevicePasswordEnabled")) {
                // The factory name differs from type to type (read, fromParams or parse). A new
                // branch must call whichever one that type declares.
                devicePasswordEnabled = DevicePasswordEnabled.read(element);
            } else if (name.equals("AlphanumericDevicePasswordRequired")) {
                // A later child with the same tag replaces the local even when its text is
                // invalid. So <AlphanumericDevicePasswordRequired>1</...> followed by one
                // containing "x" ends with null, not true.
                alphanumericPasswordRequired = AlphanumericPasswordRequired.parse(element);
            } else if (name.equals("PasswordRecoveryEnabled")) {
                passwordRecoveryEnabled = PasswordRecoveryEnabled.parse(element);
            } else if (name.equals("DeviceEncryptionEnabled")) {
                deviceEncryptionEnabled = DeviceEncryptionEnabled.fromParams(element);
            } else if (name.equals("AttachmentsEnabled")) {
                attachmentsEnabled = AttachmentsEnabled.parse(element);
            } else if (name.equals("MinDevicePasswordLength")) {
                // "4" stores 4. "four" is logged by MinPasswordLength and gives null.
                minDevicePasswordLength = MinPasswordLength.parse(element);
            } else if (name.equals("MaxInactivityTimeDeviceLock")) {
                maxInactivityTimeDeviceLock = MaxInactivityTimeDeviceLock.fromParams(element);
            } else if (name.equals("MaxDevicePasswordFailedAttempts")) {
                // Int values pass unchecked, so "0" and "-1" are stored as they are.
                maxPasswordFailedAttempts = MaxPasswordFailedAttempts.parse(element);
            } else if (name.equals("MaxAttachmentSize")) {
                maxAttachmentSize = MaxAttachmentSize.parse(element);
            } else if (name.equals("AllowSimpleDevicePassword")) {
                allowSimpleDevicePassword = AllowSimpleDevicePassword.read(element);
            } else if (name.equals("DevicePasswordExpiration")) {
                devicePasswordExpiration = DevicePasswordExpiration.read(element);
            } else if (name.equals("DevicePasswordHistory")) {
                devicePasswordHistory = DevicePasswordHistory.fromParams(element);
            } else if (name.equals("AllowStorageCard")) {
                allowStorageCard = AllowStorageCard.parse(element);
            } else if (name.equals("AllowCamera")) {
                // <AllowCamera>2</AllowCamera> gives true, as any nonzero integer does.
                allowCamera = AllowCamera.parse(element);
            } else if (name.equals("RequireDeviceEncryption")) {
                requireDeviceEncryption = RequireDeviceEncryption.read(element);
            } else if (name.equals("RequireStorageCardEncryption")) {
                requireStorageCardEncryption = RequireStorageCardEncryption.read(element);
            } else if (name.equals("AllowUnsignedApplications")) {
                allowUnsignedApplications = AllowUnsignedApplications.fromParams(element);
            } else if (name.equals("AllowUnsignedInstallationPackages")) {
                allowUnsignedInstallationPackages = AllowUnsignedInstallationPackages.fromParams(element);
            } else if (name.equals("MinDevicePasswordComplexCharacters")) {
                minPasswordComplexCharacters = MinDevicePasswordComplexCharacters.read(element);
            } else if (name.equals("AllowWiFi")) {
                allowWiFi = AllowWifi.read(element);
            } else if (name.equals("AllowTextMessaging")) {
                allowTextMessaging = AllowTextMessaging.read(element);
            } else if (name.equals("AllowPOPIMAPEmail")) {
                allowPopImapEmail = AllowPopImapEmail.read(element);
            } else if (name.equals("AllowBluetooth")) {
                allowBluetooth = AllowBluetooth.fromParams(element);
            } else if (name.equals("AllowIrDA")) {
                allowIrda = AllowIrDA.fromParams(element);
            } else if (name.equals("RequireManualSyncWhenRoaming")) {
                requireManualSyncWhenRoaming = RequireManualSyncWhenRoaming.read(element);
            } else if (name.equals("AllowDesktopSync")) {
                allowDesktopSync = AllowDesktopSync.read(element);
            } else if (name.equals("MaxCalendarAgeFilter")) {
                maxCalendarAgeFilter = MaxCalendarAgeFilter.fromParams(element);
            } else if (name.equals("AllowHTMLEmail")) {
                allowHtmlEmail = AllowHtmlEmail.read(element);
            } else if (name.equals("MaxEmailAgeFilter")) {
                // A number past the int range, such as "3000000000", fails to parse and leaves
                // null here.
                maxEmailAgeFilter = MaxEmailAgeFilter.parse(element);
            } else if (name.equals("MaxEmailBodyTruncationSize")) {
                maxEmailBodyTruncationSize = MaxEmailBodyTruncationSize.fromParams(element);
            } else if (name.equals("MaxEmailHTMLBodyTruncationSize")) {
                maxEmailHtmlBodyTruncationSize = MaxEmailHtmlBodyTruncationSize.fromParams(element);
            } else if (name.equals("RequireSignedSMIMEMessages")) {
                requireSignedSmimeMessages = RequireSignedSmimeMessages.fromParams(element);
            } else if (name.equals("RequireEncryptedSMIMEMessages")) {
                requireEncryptedSmimeMessages = RequireEncryptedSmimeMessages.read(element);
            } else if (name.equals("RequireSignedSMIMEAlgorithm")) {
                requireSignedSmimeAlgorithm = RequireSignedSmimeAlgorithm.read(element);
            } else if (name.equals("RequireEncryptionSMIMEAlgorithm")) {
                requireEncryptionSmimeAlgorithm = RequireEncryptionSmimeAlgorithm.read(element);
            } else if (name.equals("AllowSMIMEEncryptionAlgorithmNegotiation")) {
                allowSmimeEncryptionAlgorithmNegotiation = AllowSmimeEncryptionAlgorithmNegotiation.read(element);
            } else if (name.equals("AllowSMIMESoftCerts")) {
                // This tag is the same string AllowSmimeSoftCerts.getName returns, so reading and
                // naming use one spelling.
                allowSmimeSoftCerts = AllowSmimeSoftCerts.parse(element);
            } else if (name.equals("AllowBrowser")) {
                allowBrowser = AllowBrowser.read(element);
            } else if (name.equals("AllowConsumerEmail")) {
                allowConsumerEmail = AllowConsumerEmail.read(element);
            } else if (name.equals("AllowRemoteDesktop")) {
                allowRemoteDesktop = AllowRemoteDesktop.read(element);
            } else if (name.equals("AllowInternetSharing")) {
                allowInternetSharing = AllowInternetSharing.fromParams(element);
            } else if (name.equals("UnapprovedInROMApplicationList")) {
                // UnapprovedRomApplicationList.parse never returns null. So this field is non-null
                // whenever the tag appears, even if the tag holds no ApplicationName.
                unapprovedRomApplicationList = UnapprovedRomApplicationList.parse(element);
            } else if (name.equals("ApprovedApplicationList")) {
                // ApprovedApplicationList.parse always builds an object, keeping its last Hash or
                // null. So this field is non-null whenever the tag appears.
                approvedApplicationList = ApprovedApplicationList.parse(element);
            }
        }
        // Arguments must follow the constructor's parameter order. Every parameter has its own
        // type, so a misplaced argument fails to compile rather than silently swapping two
        // policies.
        return new ProvisionDoc(devicePasswordEnabled, alphanumericPasswordRequired, passwordRecoveryEnabled, deviceEncryptionEnabled, attachmentsEnabled, minDevicePasswordLength, maxInactivityTimeDeviceLock, maxPasswordFailedAttempts, maxAttachmentSize, allowSimpleDevicePassword, devicePasswordExpiration, devicePasswordHistory, allowStorageCard, allowCamera, requireDeviceEncryption, requireStorageCardEncryption, allowUnsignedApplications, allowUnsignedInstallationPackages, minPasswordComplexCharacters, allowWiFi, allowTextMessaging, allowPopImapEmail, allowBluetooth, allowIrda, requireManualSyncWhenRoaming, allowDesktopSync, maxCalendarAgeFilter, allowHtmlEmail, maxEmailAgeFilter, maxEmailBodyTruncationSize, maxEmailHtmlBodyTruncationSize, requireSignedSmimeMessages, requireEncryptedSmimeMessages, requireSignedSmimeAlgorithm, requireEncryptionSmimeAlgorithm, allowSmimeEncryptionAlgorithmNegotiation, allowSmimeSoftCerts, allowBrowser, allowConsumerEmail, allowRemoteDesktop, allowInternetSharing, unapprovedRomApplicationList, approvedApplicationList);
    }

    /**
     * The PROVISION namespace, shared by all these classes through ProvisionElement.
     */
    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    /**
     * This is also the tag name ProvisionData.parse requires before it calls parse here.
     */
    @Override
    public String getName() {
        return "EASProvisionDoc";
    }
}
