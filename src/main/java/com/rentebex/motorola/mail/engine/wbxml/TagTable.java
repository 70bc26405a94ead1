/*
 * Maps a Parser tag back to its element name and namespace. The page is tag >> 6, which indexes
 * both arrays. The token is tag & 0x3f, which indexes names[page] after 5 is subtracted. Both
 * arrays are ordered by page number from 0 to 24, and each page's names run in token order.
 * Example: tag 148 is page 2 and token 20, which gives names[2][15], "Subject", in namespace
 * "Email".
 */
package com.rentebex.motorola.mail.engine.wbxml;

/**
 * The ActiveSync WBXML code pages. names[page][tag - 5] is the element name of token tag on that
 * code page (tokens 0-4 are WBXML global tokens), and namespaces[page] is the XML namespace of the
 * page without its trailing colon. Page 3 (AirNotify) is not used and left empty; a null entry is a
 * token the page does not define.
 */
public final class TagTable {

    /**
     * Only static tables; no instances are made.
     */
    private TagTable() {
    }

    /**
     * One entry per page, at the index equal to the page number, so namespaces.length is the page
     * count, 25. Example: namespaces[14] is "Provision", the page of tag 901.
     */
    public static final String[] namespaces = {
        "AirSync", "Contacts", "Email", "AirNotify", "Calendar", "Move", "GetItemEstimate",
        "FolderHierarchy", "MeetingResponse", "Tasks", "ResolveRecipients", "ValidateCert",
        "Contacts2", "Ping", "Provision", "Search", "GAL", "AirSyncBase", "Settings",
        "DocumentLibrary", "ItemOperations", "ComposeMail", "Email2", "Notes", "RightsManagement"
    };

    /**
     * Pages have different lengths, so a token past a page's last name, or any token on page 3,
     * falls outside the array rather than giving null; a caller must check names[page].length
     * before indexing. The null entries are token 9 on page 17, token 42 on page 18 and token 10
     * on page 21. Example: tag 901 gives names[14][0], "Provision", and token 5 on page 4 is
     * "TimeZone".
     */
    public static final String[][] names = {
        // 0 AirSync
        {
            "Sync", "Responses", "Add", "Change", "Delete", "Fetch", "SyncKey", "ClientId",
            "ServerId", "Status", "Collection", "Class", "Version", "CollectionId", "GetChanges",
            "MoreAvailable", "WindowSize", "Commands", "Options", "FilterType", "Truncation",
            "RtfTruncation", "Conflict", "Collections", "ApplicationData", "DeletesAsMoves",
            "NotifyGUID", "Supported", "SoftDelete", "MIMESupport", "MIMETruncation", "Wait",
            "Limit", "Partial", "ConversationMode", "MaxItems", "HeartbeatInterval"
        },
        // 1 Contacts
        {
            "Anniversary", "AssistantName", "AssistantTelephoneNumber", "Birthday", "Body", "BodySize",
            "BodyTruncated", "Business2TelephoneNumber", "BusinessAddressCity",
            "BusinessAddressCountry", "BusinessAddressPostalCode", "BusinessAddressState",
            "BusinessAddressStreet", "BusinessFaxNumber", "BusinessTelephoneNumber",
            "CarTelephoneNumber",
            "Categories", "Category", "Children", "Child", "CompanyName", "Department",
            "Email1Address", "Email2Address", "Email3Address", "FileAs", "FirstName",
            "Home2TelephoneNumber", "HomeAddressCity", "HomeAddressCountry", "HomeAddressPostalCode",
            "HomeAddressState", "HomeAddressStreet", "HomeFaxNumber", "HomeTelephoneNumber",
            "JobTitle",
            "LastName", "MiddleName", "MobileTelephoneNumber", "OfficeLocation", "OtherAddressCity",
            "OtherAddressCountry", "OtherAddressPostalCode", "OtherAddressState",
            "OtherAddressStreet", "PagerNumber", "RadioTelephoneNumber", "Spouse", "Suffix",
            "Title", "Webpage", "YomiCompanyName", "YomiFirstName", "YomiLastName", "CompressedRTF",
            "Picture", "Alias", "WeightedRank"
        },
        // 2 Email
        {
            "Attachment", "Attachments", "AttName", "AttSize", "AttOId", "AttMethod", "AttRemoved",
            "Body", "BodySize", "BodyTruncated", "DateReceived", "DisplayName", "DisplayTo",
            "Importance", "MessageClass", "Subject", "Read", "To", "Cc", "From", "ReplyTo",
            "AllDayEvent", "Categories", "Category", "DTStamp", "EndTime", "InstanceType",
            "IntDBusyStatus", "Location", "MeetingRequest", "Organizer", "RecurrenceId", "Reminder",
            "ResponseRequested", "Recurrences", "Recurrence", "Recurrence_Type",
            "Recurrence_Until", "Recurrence_Occurrences", "Recurrence_Interval",
            "Recurrence_DayOfWeek", "Recurrence_DayOfMonth", "Recurrence_WeekOfMonth",
            "Recurrence_MonthOfYear", "StartTime", "Sensitivity", "TimeZone", "GlobalObjId",
            "ThreadTopic", "MIMEData", "MIMETruncated", "MIMESize", "InternetCPID", "Flag",
            "FlagStatus", "ContentClass", "FlagType", "CompleteTime", "DisallowNewTimeProposal"
        },
        // 3 AirNotify (not used)
        {},
        // 4 Calendar
        {
            "TimeZone", "AllDayEvent", "Attendees", "Attendee", "Attendee_Email", "Attendee_Name",
            "Body", "BodyTruncated", "BusyStatus", "Categories", "Category", "CompressedRTF",
            "DTStamp", "EndTime", "Exception", "Exceptions", "Exception_IsDeleted",
            "Exception_StartTime", "Location", "MeetingStatus", "Organizer_Email",
            "Organizer_Name", "Recurrence", "Recurrence_Type", "Recurrence_Until",
            "Recurrence_Occurrences", "Recurrence_Interval", "Recurrence_DayOfWeek",
            "Recurrence_DayOfMonth", "Recurrence_WeekOfMonth", "Recurrence_MonthOfYear",
            "Reminder_MinsBefore", "Sensitivity", "Subject", "StartTime", "UID", "Attendee_Status",
            "Attendee_Type", "Attachment", "Attachments", "AttName", "AttSize", "AttOid",
            "AttMethod", "AttRemoved", "DisplayName", "DisallowNewTimeProposal",
            "ResponseRequested", "AppointmentReplyTime", "ResponseType", "CalendarType",
            "IsLeapMonth", "FirstDayOfWeek", "OnlineMeetingConfLink", "OnlineMeetingExternalLink"
        },
        // 5 Move
        {
            "MoveItems", "Move", "SrcMsgId", "SrcFldId", "DstFldId", "Response", "Status",
            "DstMsgId"
        },
        // 6 GetItemEstimate
        {
            "GetItemEstimate", "Version", "Collections", "Collection", "Class", "CollectionId",
            "DateTime", "Estimate", "Response", "Status"
        },
        // 7 FolderHierarchy
        {
            "Folders", "Folder", "DisplayName", "ServerId", "ParentId", "Type", "Response",
            "Status", "ContentClass", "Changes", "Add", "Delete", "Update", "SyncKey",
            "FolderCreate", "FolderDelete", "FolderUpdate", "FolderSync", "Count", "Version"
        },
        // 8 MeetingResponse
        {
            "CalId", "CollectionId", "MeetingResponse", "ReqId", "Request", "Result",
            "Status", "UserResponse", "Version", "InstanceId"
        },
        // 9 Tasks
        {
            "Body", "BodySize", "BodyTruncated", "Categories", "Category", "Complete",
            "DateCompleted", "DueDate", "UTCDueDate", "Importance", "Recurrence", "RecurrenceType",
            "RecurrenceStart", "RecurrenceUntil", "RecurrenceOccurrences", "RecurrenceInterval",
            "RecurrenceDayOfMonth", "RecurrenceDayOfWeek", "RecurrenceWeekOfMonth",
            "RecurrenceMonthOfYear", "RecurrenceRegenerate", "RecurrenceDeadOccur", "ReminderSet",
            "ReminderTime", "Sensitivity", "StartDate", "UTCStartDate", "Subject", "CompressedRTF",
            "OrdinalDate", "SubOrdinalDate", "CalendarType", "IsLeapMonth", "FirstDayOfWeek"
        },
        // 10 ResolveRecipients
        {
            "ResolveRecipients", "Response", "Status", "Type", "Recipient", "DisplayName",
            "EmailAddress", "Certificates", "Certificate", "MiniCertificate", "Options", "To",
            "CertificateRetrieval", "RecipientCount", "MaxCertificates", "MaxAmbiguousRecipients",
            "CertificateCount", "Availability", "StartTime", "EndTime", "MergedFreeBusy",
            "Picture", "MaxSize", "Data", "MaxPictures"
        },
        // 11 ValidateCert
        {
            "ValidateCert", "Certificates", "Certificate", "CertificateChain", "CheckCRL", "Status"
        },
        // 12 Contacts2
        {
            "CustomerId", "GovernmentId", "IMAddress", "IMAddress2", "IMAddress3", "ManagerName",
            "CompanyMainPhone", "AccountName", "NickName", "MMS"
        },
        // 13 Ping
        {
            "Ping", "AutdState", "Status", "HeartbeatInterval", "Folders", "Folder", "Id", "Class",
            "MaxFolders"
        },
        // 14 Provision
        {
            "Provision", "Policies", "Policy", "PolicyType", "PolicyKey", "Data", "Status",
            "RemoteWipe", "EASProvisionDoc", "DevicePasswordEnabled",
            "AlphanumericDevicePasswordRequired", "DeviceEncryptionEnabled",
            "PasswordRecoveryEnabled", "DocumentBrowseEnabled", "AttachmentsEnabled",
            "MinDevicePasswordLength", "MaxInactivityTimeDeviceLock",
            "MaxDevicePasswordFailedAttempts", "MaxAttachmentSize", "AllowSimpleDevicePassword",
            "DevicePasswordExpiration", "DevicePasswordHistory", "AllowStorageCard", "AllowCamera",
            "RequireDeviceEncryption", "AllowUnsignedApplications",
            "AllowUnsignedInstallationPackages", "MinDevicePasswordComplexCharacters", "AllowWiFi",
            "AllowTextMessaging", "AllowPOPIMAPEmail", "AllowBluetooth", "AllowIrDA",
            "RequireManualSyncWhenRoaming", "AllowDesktopSync", "MaxCalendarAgeFilter",
            "AllowHTMLEmail", "MaxEmailAgeFilter", "MaxEmailBodyTruncationSize",
            "MaxEmailHTMLBodyTruncationSize", "RequireSignedSMIMEMessages",
            "RequireEncryptedSMIMEMessages", "RequireSignedSMIMEAlgorithm",
            "RequireEncryptionSMIMEAlgorithm", "AllowSMIMEEncryptionAlgorithmNegotiation",
            "AllowSMIMESoftCerts", "AllowBrowser", "AllowConsumerEmail", "AllowRemoteDesktop",
            "AllowInternetSharing", "UnapprovedInROMApplicationList", "ApplicationName",
            "ApprovedApplicationList", "Hash"
        },
        // 15 Search
        {
            "Search", "Stores", "Store", "Name", "Query", "Options", "Range", "Status", "Response",
            "Result", "Properties", "Total", "EqualTo", "Value", "And", "Or", "FreeText",
            "SubstringOp", "DeepTraversal", "LongId", "RebuildResults", "LessThan", "GreaterThan",
            "Schema", "Supported", "UserName", "Password", "ConversationId", "Picture", "MaxSize",
            "MaxPictures"
        },
        // 16 GAL
        {
            "DisplayName", "Phone", "Office", "Title", "Company", "Alias", "FirstName", "LastName",
            "HomePhone", "MobilePhone", "EmailAddress", "Picture", "Status", "Data"
        },
        // 17 AirSyncBase
        {
            "BodyPreference", "Type", "TruncationSize", "AllOrNone", null, "Body", "Data",
            "EstimatedDataSize", "Truncated", "Attachments", "Attachment", "DisplayName",
            "FileReference", "Method", "ContentId", "ContentLocation", "IsInline",
            "NativeBodyType", "ContentType", "Preview", "BodyPartPreference", "BodyPart", "Status"
        },
        // 18 Settings
        {
            "Settings", "Status", "Get", "Set", "Oof", "OofState", "StartTime", "EndTime",
            "OofMessage", "AppliesToInternal", "AppliesToExternalKnown",
            "AppliesToExternalUnknown", "Enabled", "ReplyMessage", "BodyType", "DevicePassword",
            "Password", "DeviceInformation", "Model", "IMEI", "FriendlyName", "OS", "OSLanguage",
            "PhoneNumber", "UserInformation", "EmailAddresses", "SmtpAddress", "UserAgent",
            "EnableOutboundSMS", "MobileOperator", "PrimarySmtpAddress", "Accounts", "Account",
            "AccountId", "AccountName", "UserDisplayName", "SendDisabled", null,
            "RightsManagementInformation"
        },
        // 19 DocumentLibrary
        {
            "LinkId", "DisplayName", "IsFolder", "CreationDate", "LastModifiedDate", "IsHidden",
            "ContentLength", "ContentType"
        },
        // 20 ItemOperations
        {
            "ItemOperations", "Fetch", "Store", "Options", "Range", "Total", "Properties", "Data",
            "Status", "Response", "Version", "Schema", "Part", "EmptyFolderContents",
            "DeleteSubFolders", "UserName", "Password", "Move", "DstFldId", "ConversationId",
            "MoveAlways"
        },
        // 21 ComposeMail
        {
            "SendMail", "SmartForward", "SmartReply", "SaveInSentItems", "ReplaceMime", null,
            "Source", "FolderId", "ItemId", "LongId", "InstanceId", "MIME", "ClientId", "Status",
            "AccountId"
        },
        // 22 Email2
        {
            "UmCallerID", "UmUserNotes", "UmAttDuration", "UmAttOrder", "ConversationId",
            "ConversationIndex", "LastVerbExecuted", "LastVerbExecutionTime", "ReceivedAsBcc",
            "Sender", "CalendarType", "IsLeapMonth", "AccountId", "FirstDayOfWeek",
            "MeetingMessageType"
        },
        // 23 Notes
        {
            "Subject", "MessageClass", "LastModifiedDate", "Categories", "Category"
        },
        // 24 RightsManagement
        {
            "RightsManagementSupport", "RightsManagementTemplates", "RightsManagementTemplate",
            "RightsManagementLicense", "EditAllowed", "ReplyAllowed", "ReplyAllAllowed",
            "ForwardAllowed", "ModifyRecipientsAllowed", "ExtractAllowed", "PrintAllowed",
            "ExportAllowed", "ProgrammaticAccessAllowed", "Owner", "ContentExpiryDate",
            "TemplateID", "TemplateName", "TemplateDescription", "ContentOwner",
            "RemoveRightsManagementProtection"
        }
    };
}
